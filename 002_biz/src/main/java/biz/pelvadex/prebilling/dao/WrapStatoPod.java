/*
 * Wraps an existing StatoPod and adds three values to it: a gestore code, a utente code and a
 * dataPrestazione. The constructor sets all four fields once, and they are final. The getters for
 * the three added values read the wrapper's own fields. Every other method passes the call
 * straight to the wrapped instance, so the wrapper reports exactly what the inner record reports
 * at the moment of the call.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.model.statopod.StatoPod;

import java.util.Date;
import java.util.Set;

/**
 * Implements StatoPod by delegation, so it can go anywhere a StatoPod is expected while carrying
 * the extra prestazione context alongside.
 */
public class WrapStatoPod implements StatoPod {
	/**
	 * The record that every delegated getter reads. Nothing checks it for null, so a null here
	 * only shows up as a NullPointerException on the first delegated call.
	 */
	private final StatoPod statoPod;
	private final String cpGestore;
	private final String cpUtente;
	/**
	 * The constructor stores this Date reference as given and getDataPrestazione returns that same
	 * reference, so a change made to the object outside is visible through the wrapper.
	 */
	private final Date dataPrestazione;

	/**
	 * cpGestore2 is stored as cpGestore and cpUtente2 as cpUtente. Both are Strings, so if a
	 * caller swaps them the code still compiles and the two codes are silently exchanged.
	 */
	public WrapStatoPod(StatoPod statoPod, String cpGestore2, String cpUtente2, Date dataPrestazione) {
		this.statoPod = statoPod;
		this.cpGestore = cpGestore2;
		this.cpUtente = cpUtente2;
		this.dataPrestazione = dataPrestazione;
	}
	
	/**
	 * The three getters for the added values are not part of what a plain StatoPod reference
	 * exposes. A caller must hold the WrapStatoPod type to read them.
	 */
	public String getCpGestore() {
		return cpGestore;
	}

	public String getCpUtente() {
		return cpUtente;
	}

	public Date getDataPrestazione() {
		return dataPrestazione;
	}
	/**
	 * Returns the wrapped record's own id set, so the wrapper adds no identity of its own. Two
	 * wrappers around the same record report the same ids even if their prestazione data differ.
	 */
	public Set<String> getId() {
		return statoPod.getId();
	}

	public String getStato() {
		return statoPod.getStato();
	}

	public Date getDataCessazione() {
		return statoPod.getDataCessazione();
	}

	public Date getDataMovimento() {
		return statoPod.getDataMovimento();
	}

	public String getServizio() {
		return statoPod.getServizio();
	}

	public String getPod() {
		return statoPod.getPod();
	}

	public String getCf() {
		return statoPod.getCf();
	}

	public String getPiva() {
		return statoPod.getPiva();
	}

	public String getPivaDistributore() {
		return statoPod.getPivaDistributore();
	}

	public String getPivaReseller() {
		return statoPod.getPivaReseller();
	}

	public String getPivaDispatcher() {
		return statoPod.getPivaDispatcher();
	}

	public String getCodiceDispacciamento() {
		return statoPod.getCodiceDispacciamento();
	}

	public String getFlagResidente() {
		return statoPod.getFlagResidente();
	}

	public int getNuprogre() {
		return statoPod.getNuprogre();
	}

	public Date getDataAttivazione() {
		return statoPod.getDataAttivazione();
	}

	public String getCdunipre() {
		return statoPod.getCdunipre();
	}

	public String getCdFlusso() {
		return statoPod.getCdFlusso();
	}

	public String getTabellaRiferimento() {
		return statoPod.getTabellaRiferimento();
	}

	public String getChiaveTabellaRiferimento() {
		return statoPod.getChiaveTabellaRiferimento();
	}

	public String getToponimo() {
		return statoPod.getToponimo();
	}

	public String getVia() {
		return statoPod.getVia();
	}

	public String getCivico() {
		return statoPod.getCivico();
	}

	public String getComuneCatastale() {
		return statoPod.getComuneCatastale();
	}

	public String getCap() {
		return statoPod.getCap();
	}

	public boolean getFlagOrario() {
		return statoPod.getFlagOrario();
	}

	public String getCdtardis() {
		return statoPod.getCdtardis();
	}

	public int getTensione() {
		return statoPod.getTensione();
	}

	public String getLivelloTensione() {
		return statoPod.getLivelloTensione();
	}

	public double getPotenzaContr() {
		return statoPod.getPotenzaContr();
	}

	public double getPotenzaDisp() {
		return statoPod.getPotenzaDisp();
	}

	public boolean getFlmisCon() {
		return statoPod.getFlmisCon();
	}

	public boolean getFlmisRea() {
		return statoPod.getFlmisRea();
	}

	public boolean getFlmisPot() {
		return statoPod.getFlmisPot();
	}

	public double getNuLetA01() {
		return statoPod.getNuLetA01();
	}

	public double getNuLetA02() {
		return statoPod.getNuLetA02();
	}

	public double getNuLetA03() {
		return statoPod.getNuLetA03();
	}

	public double getNuLetR01() {
		return statoPod.getNuLetR01();
	}

	public double getNuLetR02() {
		return statoPod.getNuLetR02();
	}

	public double getNuLetR03() {
		return statoPod.getNuLetR03();
	}

	public double getNuLetP01() {
		return statoPod.getNuLetP01();
	}

	public double getNuLetP02() {
		return statoPod.getNuLetP02();
	}

	public double getNuLetP03() {
		return statoPod.getNuLetP03();
	}

	public int getNnFascia() {
		return statoPod.getNnFascia();
	}

	public String getStatoRic() {
		return statoPod.getStatoRic();
	}

	public double getInmisCon() {
		return statoPod.getInmisCon();
	}

	public double getInmisRea() {
		return statoPod.getInmisRea();
	}

	public double getInmisPot() {
		return statoPod.getInmisPot();
	}

	public String getNuMatrA() {
		return statoPod.getNuMatrA();
	}

	public String getNuMatrR() {
		return statoPod.getNuMatrR();
	}

	public String getNuMatrP() {
		return statoPod.getNuMatrP();
	}

	public String getModContatoreA() {
		return statoPod.getModContatoreA();
	}

	public String getModContatoreR() {
		return statoPod.getModContatoreR();
	}

	public String getModContatoreP() {
		return statoPod.getModContatoreP();
	}

	public boolean isFlazzconA() {
		return statoPod.isFlazzconA();
	}

	public boolean isFlazzconR() {
		return statoPod.isFlazzconR();
	}

	public boolean isFlazzconP() {
		return statoPod.isFlazzconP();
	}

	public int getNuCifreA() {
		return statoPod.getNuCifreA();
	}

	public int getNuCifreR() {
		return statoPod.getNuCifreR();
	}

	public int getNuCifreP() {
		return statoPod.getNuCifreP();
	}

	public boolean isPraticaAnnullata() {
		return statoPod.isPraticaAnnullata();
	}

	public String getServizioTutela() {
		return statoPod.getServizioTutela();
	}

	public boolean isFlMisBio() {
		return statoPod.isFlMisBio();
	}

	public double getInMisBio() {
		return statoPod.getInMisBio();
	}

	public double getNuLetBio01() {
		return statoPod.getNuLetBio01();
	}

	public double getNuLetBio02() {
		return statoPod.getNuLetBio02();
	}

	public double getNuLetBio03() {
		return statoPod.getNuLetBio03();
	}

	public String getNuMatricBio() {
		return statoPod.getNuMatricBio();
	}

	public String getModContatoreBio() {
		return statoPod.getModContatoreBio();
	}

	public boolean isFlAzzConBio() {
		return statoPod.isFlAzzConBio();
	}

	public int getNuCifreBio() {
		return statoPod.getNuCifreBio();
	}

	public String getCodiceOfferta() {
		return statoPod.getCodiceOfferta();
	}

	public String getResidenza() {
		return statoPod.getResidenza();
	}
}
