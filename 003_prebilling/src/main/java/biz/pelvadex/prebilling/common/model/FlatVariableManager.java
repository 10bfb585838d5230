/*
 * TipoFlatManager strategy that bills real consumption at a price rescaled from the flat price,
 * while the total and visitor dispatch follow the flat path. Only strictly positive real
 * consumption is applicable. The daily cost is the flat daily cost supplied by the caller, not a
 * product of consumption and price.
 */
package biz.pelvadex.prebilling.common.model;

import biz.pelvadex.prebilling.common.dao.MultipuntoOption;

import java.util.List;

class FlatVariableManager implements TipoFlatManager {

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
		// Spreads the flat amount over the real consumption: a flat price of 0.1 on 100 flat units
		// with 80 real units gives 0.125. Real values within 1e-10 of zero return 0 instead of
		// dividing.
		return Math.abs(consumoReale) > 1e-10 ? (flat * consumoFlat) / consumoReale : 0d;
	}

	@Override
	public double getConsumoTotale(double reale, double flat) {
		return flat;
	}

	@Override
	public double getQtMisura(double valoreEffettivo, double valore) {
		return valoreEffettivo;
	}

	@Override
	public boolean isSpread() {
		return false;
	}

	@Override
	public double getPrezzoGiornoSpread(double emspread, double emspreneg) {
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
		if (consumoReale > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isFixing() {
		return false;
	}

	@Override
	public double getEmspread(Contratto contratto, double consumoTotaleFixingSwap, List<MultipuntoOption> opzioniFixingSwap) {
		return contratto.getEmspread();
	}

	@Override
	public void accept(TipoFlatVisitor visitor) {
		visitor.visitFlat();
	}

	@Override
	public double getCostoGiorno(double consumo, double prezzoGiorno, double costoGiornoFlat, int nCifre) {
		return costoGiornoFlat;
	}

}
