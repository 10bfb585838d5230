/*
 * Record of a flow that carries two sets of readings, pre and post, each with meter and converter
 * serials, readings and a correction coefficient, plus a reason, VAT numbers and the source flow.
 * getMisuraPre and getMisuraPost each turn one set into a separate MisuraGas. Both share this
 * record's first id, PDR, date, states and flow data. The meter reading is scaled by the
 * coefficient only when that side has no converter serial. isRettifica flags the IGMR flow.
 */
package biz.pelvadex.prebilling.gas.dao.misure.model;

import biz.pelvadex.prebilling.common.model.StatoMisure;

import java.util.Date;

public class Igmg extends AbstractMisuraGas {

	private final String codicePdr;

	private final String preMatMis;
	private final String preMatConv;

	private final double preLetMis;
	private final double preLetConv;

	private final String postMatMis;
	private final String postMatConv;

	private final double postLetMis;
	private final double postLetConv;
	private final double postCoeff;
	private final double preCoeff;

	private final String flusso;
	private final Motivazione motivazione;

	/**
	 * This is the only mutable field. setReseller changes the value that getMisuraPre and
	 * getMisuraPost pass as azienda, so it has to be set before those methods are called.
	 */
	private String reseller;
	private final String pivaDistributore;
	private final String pivaUtente;
	private final String flussoGfi;

	public Igmg(String id,
			String codicePdr,
			String reseller,
			Date dataMisura,
			String preMatMis,
			String preMatConv,
			double preLetMis,
			double preLetConv,
			double preCoeff,
			String postMatMis,
			String postMatConv,
			double postLetMis,
			double postLetConv,
			double postCoeff,
			StatoMisure statoMisura, StatoMisure statoTariffa,

			String flusso, Motivazione motivazione,
			String pivaDistributore, String pivaUtente, String flussoGfi,
			Date dataPubblicazione, String ts) {
		super(id, statoMisura, statoTariffa, dataMisura, dataPubblicazione, ts);
		this.codicePdr = codicePdr;
		this.reseller = reseller;

		this.preMatMis = preMatMis;
		this.preMatConv = preMatConv;

		this.preLetMis = preLetMis;
		this.preLetConv = preLetConv;
		this.preCoeff = preCoeff;

		this.postMatMis = postMatMis;
		this.postMatConv = postMatConv;

		this.postLetMis = postLetMis;
		this.postLetConv = postLetConv;
		this.postCoeff = postCoeff;

		this.flusso = flusso;
		this.motivazione = motivazione;
		this.pivaDistributore = pivaDistributore;
		this.pivaUtente = pivaUtente;
		this.flussoGfi = flussoGfi;
	}

	public String getCodicePdr() {
		return codicePdr;
	}

	public String getPreMatMis() {
		return preMatMis;
	}

	public String getPreMatConv() {
		return preMatConv;
	}

	public double getPreLetMis() {
		return preLetMis;
	}

	public double getPreLetConv() {
		return preLetConv;
	}

	public String getPostMatMis() {
		return postMatMis;
	}

	public String getPostMatConv() {
		return postMatConv;
	}

	public double getPostLetMis() {
		return postLetMis;
	}

	/**
	 * Returns preCoeff when preMatConv is null or blank, otherwise 1. Example: with preCoeff 1.02
	 * and preLetMis 1000, the meter value is 1020 when there is no converter serial, but 1000 when
	 * preMatConv is set.
	 */
	private double getPreCoeff() {
		return (preMatConv == null || preMatConv.trim().isEmpty()) ? preCoeff : 1.0D;
	}

	private double getPostCoeff() {
		return (postMatConv == null || postMatConv.trim().isEmpty()) ? postCoeff : 1.0D;
	}

	public double getPostLetConv() {
		return postLetConv;
	}

	/**
	 * The scaled meter value goes in as segnanteMisuratore and the converter reading stays as it
	 * is. The raw preCoeff is still passed as coeffCorr, and MisuraGas.getCoeffCorr returns it
	 * only when the reading has no converter serial.
	 */
	public MisuraGas getMisuraPre() {
		final double coeff = getPreCoeff();
		final double segnanteMisuratore = coeff * preLetMis;
		final double segnanteConvertitore = preLetConv;
		final StatoMisure statoMisura = getStatoMisura();
		final StatoMisure statoTariffa = getStatoTariffa();
		return new MisuraGas(getFirstId(), flusso, codicePdr, dataMisura, TipoLettura.EFFETTIVA, preMatMis, preMatConv, segnanteMisuratore,
				segnanteConvertitore, preCoeff, statoMisura, statoTariffa, pivaDistributore, pivaUtente,
				flussoGfi, reseller, dataPubblicazione, ts);
	}

	public MisuraGas getMisuraPost() {
		// The post reading is scaled by getPostCoeff(), which depends on postMatConv; the unscaled
		// postCoeff is passed on as coeffCorr.
		final double coeff = getPostCoeff();
		final double segnanteMisuratore = coeff * postLetMis;
		final double segnanteConvertitore = postLetConv;
		final StatoMisure statoMisura = getStatoMisura();
		final StatoMisure statoTariffa = getStatoTariffa();
		return new MisuraGas(getFirstId(), flusso, codicePdr, dataMisura, TipoLettura.EFFETTIVA, postMatMis, postMatConv, segnanteMisuratore,
				segnanteConvertitore, postCoeff, statoMisura, statoTariffa, pivaDistributore, pivaUtente,
				flussoGfi, reseller, dataPubblicazione, ts);
	}

	public String getFlusso() {
		return flusso;
	}

	public Motivazione getMotivazione() {
		return motivazione;
	}

	/**
	 * Case-insensitive match on "IGMR". flusso must not be null, or this throws
	 * NullPointerException.
	 */
	public boolean isRettifica() {
		return flusso.equalsIgnoreCase("IGMR");
	}

	public String getReseller() {
		return reseller;
	}

	public void setReseller(String reseller) {
		this.reseller = reseller;
	}

}
