/*
 * Extends the default flow data with the correction details of a measure, all fixed at
 * construction. These are the correction type, reason, reading date, measure type id, blocking
 * cause and import date. Subclasses supply getXmlKey.
 */
package biz.pelvadex.prebilling.model.misure;

import java.util.Date;

public abstract class DatiFlussoMisura extends DefaultDatiFlusso {
	private final String tipoRettifica;
	private final Date dataRilevazione;
	private final String motivazione;
	private final String idTipoMisura;
	private final String causaOstativa;
	private final Date dataImport;

	/**
	 * Each concrete measure type defines its own key; nothing in this class builds one.
	 */
	public abstract String getXmlKey();

	/**
	 * The argument order differs from the field order: motivazione comes before dataRilevazione,
	 * and nomeFile, id, delibera and regime go to the parent. Swapping adjacent String arguments
	 * still compiles.
	 */
	public DatiFlussoMisura(String pIvaUtente, String pIvaDistributore, String codContrDisp, String cdaziend,
			String tipoRettifica, String motivazione, Date dataRilevazione, String nomeFile, String id,
			String delibera, String idTipoMisura, String regime, String causaOstativa, Date dataImport) {
		super(pIvaUtente, pIvaDistributore, codContrDisp, cdaziend, nomeFile, id, delibera, regime);
		this.tipoRettifica = tipoRettifica;
		this.motivazione = motivazione;
		this.dataRilevazione = dataRilevazione;
		this.idTipoMisura = idTipoMisura;
		this.causaOstativa = causaOstativa;
		this.dataImport = dataImport;
	}

	public String getMotivazione() {
		return motivazione;
	}

	public Date getDataRilevazione() {
		return dataRilevazione;
	}

	public String getTipoRettifica() {
		return tipoRettifica;
	}

	public String getIdTipoMisura() {
		return idTipoMisura;
	}

	public String getCausaOstativa() {
		return causaOstativa;
	}

	public Date getDataImport() {
		return dataImport;
	}

}
