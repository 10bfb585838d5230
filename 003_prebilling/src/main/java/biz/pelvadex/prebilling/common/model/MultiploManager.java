/*
 * TipoFlatManager strategy that marks its kind as fixing and never applicable. Tariff consumption
 * is the real consumption, and the spread and energy index come from the contract. Effective
 * consumption, price, totals, measured quantity, daily costs and visitor dispatch all throw
 * RuntimeException("not.allowed"), so callers can use it to classify a kind and read contract
 * values but not to price a period.
 */
package biz.pelvadex.prebilling.common.model;

import biz.pelvadex.prebilling.common.dao.MultipuntoOption;

import java.util.List;

class MultiploManager implements TipoFlatManager {

	@Override
	public double getConsumoEfficace(double consumoReale, double consumoFlat, double emtaruni, double cdindneg) {
		throw new RuntimeException("not.allowed");
	}

	@Override
	public double getConsumoTariffa(double consumoReale, double consumoEfficace) {
		return consumoReale;
	}

	@Override
	public double getPrezzo(double reale, double flat, double spread, double consumoReale, double consumoFlat) {
		throw new RuntimeException("not.allowed");
	}

	@Override
	public double getConsumoTotale(double reale, double flat) {
		throw new RuntimeException("not.allowed");
	}

	@Override
	public double getQtMisura(double totale, double qtMisura) {
		throw new RuntimeException("not.allowed");
	}

	@Override
	public boolean isSpread() {
		return false;
	}

	@Override
	public double getPrezzoGiornoSpread(double emspread, double emspreneg) {
		throw new RuntimeException("not.allowed");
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
		// Returns false for every consumption, so applicability checks exclude this kind.
		return false;
	}

	@Override
	public boolean isFixing() {
		return true;
	}

	@Override
	public double getCostoGiorno(double consumo, double prezzoGiorno, double costoGiornoFlat, int nCifre) {
		throw new RuntimeException("not.allowed");
	}

	@Override
	public double getEmspread(Contratto contratto, double consumoTotaleFixingSwap, List<MultipuntoOption> opzioniFixingSwap) {
		return contratto.getEmspread();
	}

	@Override
	public void accept(TipoFlatVisitor visitor) {
		throw new RuntimeException("not.allowed");
	}

}
