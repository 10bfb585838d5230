/*
 * TipoFlatManager strategy that bills the real figures: effective and tariff consumption, total
 * and price all come from the real side. The measured quantity is the plain value, not the
 * effective one. The daily cost is consumption times daily price, passed to MathUtils.round with
 * nCifre. Spread values come from the contract, any consumption is applicable, and dispatch goes
 * to visitNonFlat.
 */
package biz.pelvadex.prebilling.common.model;

import biz.pelvadex.prebilling.common.dao.MultipuntoOption;

import java.util.List;

import org.lanbenex.pelvadex.tools.MathUtils;

class NonFlatManager implements TipoFlatManager {

	@Override
	public double getConsumoEfficace(double consumoReale, double consumoFlat, double emtaruni, double cdindneg) {
		return consumoReale;
	}

	@Override
	public double getConsumoTariffa(double consumoReale, double consumoEfficace) {
		return consumoReale;
	}

	@Override
	public double getPrezzo(double reale, double flat, double spread, double consumoReale, double consumoFlat) {
		return reale;
	}

	@Override
	public double getConsumoTotale(double reale, double flat) {
		return reale;
	}

	@Override
	public double getQtMisura(double valoreEffettivo, double valore) {
		// FlatManager returns valoreEffettivo here instead.
		return valore;
	}

	@Override
	public boolean isSpread() {
		return false;
	}

	@Override
	public String getCodiceIndiceEnergetico(Contratto contratto) {
		return contratto.getCodIndiceEnergetico();
	}

	@Override
	public double getPrezzoGiornoSpread(double emspread, double emspreneg) {
		// emspreneg is ignored; only the positive spread comes back.
		return emspread;
	}

	@Override
	public boolean isMissingSbil(Contratto contratto) {
		return false;
	}

	@Override
	public boolean isApplicable(double consumoReale) {
		return true;
	}

	@Override
	public boolean isFixing() {
		return false;
	}

	@Override
	public double getCostoGiorno(double consumo, double prezzoGiorno, double costoGiornoFlat, int nCifre) {
		return MathUtils.round(consumo * prezzoGiorno, nCifre);
	}

	@Override
	public double getEmspread(Contratto contratto, double consumoTotaleFixingSwap, List<MultipuntoOption> opzioniFixingSwap) {
		return contratto.getEmspread();
	}

	@Override
	public void accept(TipoFlatVisitor visitor) {
		visitor.visitNonFlat();

	}

}
