/*
 * StatoPod implementation in which every getter returns its type's default: null for String, Date
 * and Set, false for boolean, and 0 for int and double. It holds no state, so a test can pass it
 * wherever a StatoPod is required but its data is irrelevant. A test can also extend it and
 * override only the getters that case reads.
 */
package biz.pelvadex.prebilling.services;

import biz.pelvadex.prebilling.model.statopod.StatoPod;

import java.util.Date;
import java.util.Set;

/**
 * Suppresses javadoc warnings for the undocumented getters below.
 */
@SuppressWarnings("javadoc")
public class NullMockStatoPod implements StatoPod {

	public String getCpGestore() {
		
		return null;
	}

	public String getCpUtente() {
		
		return null;
	}

	public String getStato() {
		
		return null;
	}

	public Date getDataCessazione() {
		
		return null;
	}

	public Date getDataMovimento() {
		
		return null;
	}

	public String getServizio() {
		
		return null;
	}

	/**
	 * The pod code is null, so any lookup keyed by pod gets a null key; override this in a
	 * subclass when a test needs a real pod.
	 */
	public String getPod() {
		
		return null;
	}

	public String getCf() {
		
		return null;
	}

	public String getPiva() {
		
		return null;
	}

	public String getPivaDistributore() {
		
		return null;
	}

	public String getPivaReseller() {
		
		return null;
	}

	public String getPivaDispatcher() {
		
		return null;
	}

	public String getCodiceDispacciamento() {
		
		return null;
	}

	public String getFlagResidente() {
		
		return null;
	}

	/**
	 * The activation date is null just like the cessation and movement dates, so the pod carries
	 * no dates at all.
	 */
	public Date getDataAttivazione() {
		
		return null;
	}

	public String getCdunipre() {
		
		return null;
	}

	public String getCdFlusso() {
		
		return null;
	}

	public String getTabellaRiferimento() {
		
		return null;
	}

	public String getChiaveTabellaRiferimento() {
		
		return null;
	}

	public String getToponimo() {
		
		return null;
	}

	public String getVia() {
		
		return null;
	}

	public String getCivico() {
		
		return null;
	}

	public String getComuneCatastale() {
		
		return null;
	}

	public String getCap() {
		
		return null;
	}

	/**
	 * Primitive getters cannot return null, so flags default to false and numbers to 0 instead of
	 * marking a value as absent.
	 */
	public boolean getFlagOrario() {
		
		return false;
	}

	public String getCdtardis() {
		
		return null;
	}

	public String getLivelloTensione() {
		
		return null;
	}

	public String getStatoRic() {
		
		return null;
	}

	/**
	 * A 0 here cannot be told apart from a real zero value.
	 */
	public int getNuprogre() {
		
		return 0;
	}

	public int getTensione() {
		
		return 0;
	}

	public double getPotenzaContr() {
		
		return 0;
	}

	public double getPotenzaDisp() {
		
		return 0;
	}

	public boolean getFlmisCon() {
		
		return false;
	}

	public boolean getFlmisRea() {
		
		return false;
	}

	public boolean getFlmisPot() {
		
		return false;
	}

	/**
	 * Every reading from A01 to P03 is 0.0, as are the Bio readings further down.
	 */
	public double getNuLetA01() {
		
		return 0;
	}

	public double getNuLetA02() {
		
		return 0;
	}

	public double getNuLetA03() {
		
		return 0;
	}

	public double getNuLetR01() {
		
		return 0;
	}

	public double getNuLetR02() {
		
		return 0;
	}

	public double getNuLetR03() {
		
		return 0;
	}

	public double getNuLetP01() {
		
		return 0;
	}

	public double getNuLetP02() {
		
		return 0;
	}

	public double getNuLetP03() {
		
		return 0;
	}

	public int getNnFascia() {
		
		return 0;
	}

	public double getInmisCon() {
		
		return 0;
	}

	public double getInmisRea() {
		
		return 0;
	}

	public double getInmisPot() {
		
		return 0;
	}

	public String getNuMatrA() {
		
		return null;
	}

	public String getNuMatrR() {
		
		return null;
	}

	public String getNuMatrP() {
		
		return null;
	}

	public String getModContatoreA() {
		
		return null;
	}

	public String getModContatoreR() {
		
		return null;
	}

	public String getModContatoreP() {
		
		return null;
	}

	public boolean isFlazzconA() {
		
		return false;
	}

	public boolean isFlazzconR() {
		
		return false;
	}

	public boolean isFlazzconP() {
		
		return false;
	}

	/**
	 * Digit counts are 0 for every meter, including Bio in getNuCifreBio.
	 */
	public int getNuCifreA() {
		
		return 0;
	}

	public int getNuCifreR() {
		
		return 0;
	}

	public int getNuCifreP() {
		
		return 0;
	}

	/**
	 * false reports the pratica as not cancelled.
	 */
	public boolean isPraticaAnnullata() {
		
		return false;
	}

	public String getServizioTutela() {
		
		return null;
	}

	public Date getDataPrestazione() {
		
		return null;
	}

	public boolean isFlMisBio() {
		
		return false;
	}

	public double getInMisBio() {
		
		return 0;
	}

	public double getNuLetBio01() {
		
		return 0;
	}

	public double getNuLetBio02() {
		
		return 0;
	}

	public double getNuLetBio03() {
		
		return 0;
	}

	public String getNuMatricBio() {
		
		return null;
	}

	public String getModContatoreBio() {
		
		return null;
	}

	public boolean isFlAzzConBio() {
		
		return false;
	}

	public int getNuCifreBio() {
		
		return 0;
	}

	public String getCodiceOfferta() {
		
		return null;
	}

	/**
	 * Returns null, not an empty set, so a caller that iterates the ids must check for null first.
	 */
	public Set<String> getId() {
		
		return null;
	}

	public String getResidenza() {
		
		return null;
	}

}
