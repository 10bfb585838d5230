/*
 * A reading of active energy for one POD at one date, exposed through LetturaSegnanti for tariff
 * processing. Energy values are held per band in an array indexed by FasciaOraria ordinal. The
 * reading type decides isSmisMontaggio. isStimata always returns false, so every instance counts
 * as an actual reading rather than an estimate.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.services.tariffe.LetturaSegnanti;

import java.util.Date;

public class Lettura implements LetturaSegnanti {

	private final String codicePod;
	private final Date dataMisura;
	/**
	 * One value per band. It must be long enough for every FasciaOraria ordinal queried, or
	 * ArrayIndexOutOfBoundsException follows.
	 */
	private final double[] attiva;
	private final TipoLettura tipoLettura;
	private final String pivaDistributore;
	private final String matricolaAtt;
	/**
	 * The constructor takes a primitive double that is autoboxed here, so getKa never returns
	 * null.
	 */
	private final Double ka;
	private final String codiceFlusso;
	private final int idRiferimento;

	public Lettura(final int idRiferimento, final String codicePod, final Date dataMisura, final double[] attiva, final TipoLettura tipoLettura,
			final String pivaDistributore, final String matricolaAtt, final double ka, final String codiceFlusso) {

		this.idRiferimento = idRiferimento;
		this.codicePod = codicePod;
		this.dataMisura = dataMisura;
		this.attiva = attiva;
		this.tipoLettura = tipoLettura;

		this.pivaDistributore = pivaDistributore;
		this.matricolaAtt = matricolaAtt;
		this.ka = ka;
		this.codiceFlusso = codiceFlusso;
	}

	/**
	 * @return the codicePod
	 */
	public String getCodicePod() {
		return codicePod;
	}

	/**
	 * @return the dataMisura
	 */
	@Override
	public Date getDataMisura() {
		return dataMisura;
	}

	/**
	 * @return the tipoLettura
	 */
	public TipoLettura getTipoLettura() {
		return tipoLettura;
	}

	/**
	 * @return the pivaDistributore
	 */
	@Override
	public String getPivaDistributore() {
		return pivaDistributore;
	}

	@Override
	public boolean isSmisMontaggio() {

		// Throws NullPointerException if the reading was built with a null type.
		return tipoLettura.equals(TipoLettura.MONTAGGIO);
	}

	/**
	 * @return the matricolaAtt
	 */
	@Override
	public String getMatricolaAtt() {
		return matricolaAtt;
	}

	@Override
	public double getAttiva(final FasciaOraria fascia) {

		// For example, a band with ordinal 2 returns the third array element.
		return attiva[fascia.ordinal()];
	}

	/**
	 * @return the attiva
	 */
	@Override
	public double[] getAttiva() {
		// Returns the stored array itself, so changes made by the caller alter this reading.
		return attiva;
	}

	/**
	 * @return the ka
	 */
	@Override
	public Number getKa() {
		return ka;
	}

	/**
	 * @return the codiceFlusso
	 */
	@Override
	public String getCodiceFlusso() {
		return codiceFlusso;
	}

	@Override
	public boolean isStimata() {
		return false;
	}

	public int getIdRiferimento() {
		return idRiferimento;
	}	
}
