/*
 * Pre and post reading pair for one PDR on one date, each side holding meter and converter
 * serials, two readings and a coefficient. getMisuraPre and getMisuraPost each turn one side into
 * an effective MisuraGas with flusso "igmg" and a null id. Each scales the meter reading by its
 * coefficient only when that side has a blank or null converter serial.
 */
package biz.pelvadex.prebilling.gas.dao.misure.model;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.gas.services.tariffe.model.BasicIdFlussoGas;

import java.util.Date;

public class Igmg extends BasicIdFlussoGas {

	private final String codicePdr;
	private final Date dataMisura;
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

	public Igmg(String id, String codicePdr, Date dataMisura, String preMatMis,
			String preMatConv, double preLetMis, double preLetConv,
			double preCoeff, String postMatMis, String postMatConv,
			double postLetMis, double postLetConv, double postCoeff,
			StatoMisure stato) {
		super(id, stato);
		this.codicePdr = codicePdr;
		this.dataMisura = dataMisura;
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

	}

	public String getCodicePdr() {
		return codicePdr;
	}

	public Date getDataMisura() {
		return dataMisura;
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
	 * Returns 1 when preMatConv is non-blank, otherwise preCoeff; getMisuraPost applies the same
	 * rule inline to the post side.
	 */
	private double getPreCoeff() {
		return this.preMatConv != null && !this.preMatConv.trim().isEmpty() ? 1D
				: this.preCoeff;
	}

	public double getPostLetConv() {
		return postLetConv;
	}

	public MisuraGas getMisuraPre() {
		final double coeff = this.getPreCoeff();
		// Example: preLetMis 100, preCoeff 1.02 and a blank preMatConv give 102; with a converter
		// serial set, the reading stays 100.
		final double segnanteMisuratore = coeff * this.preLetMis;
		final double segnanteConvertitore = this.preLetConv;
		// The raw preCoeff is passed as coeffCorr rather than the adjusted coeff;
		// MisuraGas.getCoeffCorr returns 1 under the same non-blank converter test, so callers see
		// consistent values.
		return new MisuraGas(null, "igmg", this.codicePdr, this.dataMisura,
				TipoLettura.EFFETTIVA, this.preMatMis, this.preMatConv,
				segnanteMisuratore, segnanteConvertitore, this.preCoeff, true,
				null);
	}

	public MisuraGas getMisuraPost() {
		// Same blank test as getPreCoeff, applied to postMatConv and postCoeff.
		final double coeff = this.postMatConv != null && !this.postMatConv.trim().isEmpty() ? 1D
				: this.postCoeff;
		final double segnanteMisuratore = coeff * this.postLetMis;
		final double segnanteConvertitore = this.postLetConv;
		// The stato given to the Igmg constructor is not passed on; the derived MisuraGas gets a
		// null stato.
		return new MisuraGas(null, "igmg", this.codicePdr, this.dataMisura,
				TipoLettura.EFFETTIVA, this.postMatMis, this.postMatConv,
				segnanteMisuratore, segnanteConvertitore, this.postCoeff, true,
				null);
	}

}
