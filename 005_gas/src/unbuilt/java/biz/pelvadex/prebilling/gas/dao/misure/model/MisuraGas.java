/*
 * A single gas reading for a PDR on a date, holding meter and converter serials and both readings.
 * Whether the converter serial is non-blank decides which reading getSegnante returns and whether
 * getCoeffCorr returns 1 or the stored coefficient. The two readings are the only mutable fields
 * and change only through their setters; compareTo orders readings by date, then by reading type.
 */
package biz.pelvadex.prebilling.gas.dao.misure.model;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.gas.services.tariffe.model.BasicIdFlussoGas;
import biz.pelvadex.prebilling.gas.services.tariffe.model.FlussoMisura;

import java.util.Date;

public class MisuraGas extends BasicIdFlussoGas implements FlussoMisura, Comparable<MisuraGas> {

	private final String flusso;
	private final String codicePdr;
	private final Date dataMisura;
	private final TipoLettura tipoLettura;
	private final String matrMis;
	private final String matrConv;
	private double segnanteMisuratore;
	private double segnanteConvertitore;
	private final double coeffCorr;
	private final boolean ingresso;

	public MisuraGas(String id, String flusso, String codicePdr,
			Date dataMisura, TipoLettura tipoLettura, String matrMis,
			String matrConv, double segnanteMisuratore, double segnanteConvertitore,
			double coeffCorr, boolean ingresso, StatoMisure stato) {
		super(id, stato);
		this.flusso = flusso;
		this.codicePdr = codicePdr;
		this.dataMisura = dataMisura;
		this.tipoLettura = tipoLettura;
		this.matrMis = matrMis;
		this.matrConv = matrConv;
		this.segnanteMisuratore = segnanteMisuratore;
		this.segnanteConvertitore = segnanteConvertitore;
		this.coeffCorr = coeffCorr;
		this.ingresso = ingresso;
	}

	public String getFlusso() {
		return flusso;
	}

	public String getCodicePdr() {
		return codicePdr;
	}

	public TipoLettura getTipoLettura() {
		return tipoLettura;
	}

	/**
	 * Example: matrConv "C7" with meter 500 and converter 480 returns 480; a null or blank
	 * matrConv returns 500.
	 */
	public double getSegnante() {
		return this.hasConvertitore() ? this.segnanteConvertitore
				: this.segnanteMisuratore;
	}

	public double getSegnanteMisuratore() {
		return segnanteMisuratore;
	}

	public double getSegnanteConvertitore() {
		return segnanteConvertitore;
	}

	@Override
	public Date getDataMisura() {
		return dataMisura;
	}

	public String getMatrMis() {
		return matrMis;
	}

	public String getMatrConv() {
		return matrConv;
	}

	/**
	 * Works with getSegnante: whenever this returns 1, the reading given there is the converter
	 * one.
	 */
	public double getCoeffCorr() {
		return this.hasConvertitore() ? 1 : coeffCorr;
	}

	public boolean hasIngresso() {
		return ingresso;
	}

	@Override
	public int compareTo(MisuraGas misuraGas) {
		// Date.compareTo yields -1, 0 or 1, and the enum difference is at most 2 here, so the
		// factor 10 lets the date always decide. On equal dates the subtraction reverses ordinal
		// order: this EFFETTIVA against other STIMA gives 0 - (-1) = 1, so STIMA sorts first. A
		// null dataMisura throws NullPointerException.
		return this.dataMisura.compareTo(misuraGas.getDataMisura()) * 10
				- this.tipoLettura.compareTo(misuraGas.getTipoLettura());
	}

	/**
	 * Whitespace-only serials count as no converter, the same test Igmg uses for its coefficients.
	 */
	public boolean hasConvertitore() {
		if (this.matrConv != null && !this.matrConv.trim().isEmpty())
			return true;
		return false;
	}

	public boolean isStimata() {
		return this.tipoLettura.isStimata();
	}

	public void setSegnanteConvertitore(double segnante) {
		this.segnanteConvertitore = segnante;
	}

	public void setSegnanteMisuratore(double segnante) {
		this.segnanteMisuratore = segnante;
	}
}
