/*
 * TipoFlatManager strategy that bills the flat figures: effective consumption, tariff consumption,
 * total and price all come from the flat side, and the measured quantity is the effective value.
 * The daily cost is consumption times daily price, passed to MathUtils.round with nCifre. Spread
 * values come straight from the contract, any consumption is applicable, and dispatch goes to
 * visitFlat.
 */
package biz.pelvadex.prebilling.common.model;

import biz.pelvadex.prebilling.common.dao.MultipuntoOption;

import java.util.List;

import org.lanbenex.pelvadex.tools.MathUtils;

class FlatManager implements TipoFlatManager {

	@Override
	public double getConsumoEfficace(double consumoReale, double consumoFlat, double emtaruni, double cdindneg) {
		return consumoFlat;
	}

	@Override
	public double getConsumoTariffa(double consumoReale, double consumoEfficace) {
		return consumoEfficace;
	}

	@Override
	public double getConsumoTotale(double reale, double flat) {
		return flat;
	}

	@Override
	public double getPrezzo(double reale, double flat, double spread, double consumoReale, double consumoFlat) {
		return flat;
	}

	@Override
	public double getQtMisura(double valoreEffettivo, double valore) {
		// Takes the effective value and ignores the plain one, the opposite of NonFlatManager.
		return valoreEffettivo;
	}

	@Override
	public boolean isSpread() {
		return false;
	}

	@Override
	public double getPrezzoGiornoSpread(double emspread, double emspreneg) {
		// emspreneg is ignored here.
		return emspread;
	}

	@Override
	public String getCodiceIndiceEnergetico(Contratto contratto) {
		return contratto.getCodIndiceEnergetico();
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
		visitor.visitFlat();

	}

}
