/*
 * TipoFlatManager strategy that takes real consumption as effective, bills nothing at tariff and
 * prices at the spread alone. Its spread is computed from the fixing swap options, not read from
 * the contract, while totals, daily costs and visitor dispatch throw
 * RuntimeException("not.allowed"). It reports itself as neither spread, fixing nor applicable.
 */
package biz.pelvadex.prebilling.common.model;

import biz.pelvadex.prebilling.common.dao.MultipuntoOption;

import java.util.List;

class FixingSwapManager implements TipoFlatManager {

	@Override
	public double getConsumoEfficace(double consumoReale, double consumoFlat, double emtaruni, double cdindneg) {
		return consumoReale;
	}

	@Override
	public double getConsumoTariffa(double consumoReale, double consumoEfficace) {
		return 0.0d;
	}

	@Override
	public double getPrezzo(double reale, double flat, double spread, double consumoReale, double consumoFlat) {
		return spread;
	}

	@Override
	public double getConsumoTotale(double reale, double flat) {
		throw new RuntimeException("not.allowed");
	}

	@Override
	public double getQtMisura(double valoreEffettivo, double qtMisura) {
		return qtMisura;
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
	public boolean isMissingSbil(Contratto contratto) {
		return false;
	}

	@Override
	public boolean isApplicable(double consumoReale) {
		return false;
	}

	@Override
	public boolean isFixing() {
		return false;
	}

	@Override
	public double getCostoGiorno(double consumo, double prezzoGiorno, double costoGiornoFlat, int nCifre) {
		throw new RuntimeException("not.allowed");
	}

	@Override
	public double getPrezzoGiornoSpread(double emspread, double emspreneg) {
		return emspread;
	}

	@Override
	public double getEmspread(Contratto contratto, double consumoTotaleFixingSwap, List<MultipuntoOption> opzioniFixingSwap) {

		double prezzo = 0d;
		for (MultipuntoOption option : opzioniFixingSwap) {
			prezzo += option.getVolume() * (option.getPrezzo() - contratto.getPrezzoMedio());

		}

		// Each option adds its volume times its price minus the contract's average price, and the
		// sum is scaled by qtconsum and divided by the total. Volume 10 at 0.12 against an average
		// of 0.10 adds 0.2; times qtconsum 100 over a total of 50, that gives 0.4. A zero total
		// gives an infinite or NaN result.
		return (prezzo * contratto.getQtconsum()) / consumoTotaleFixingSwap;

	}

	@Override
	public void accept(TipoFlatVisitor visitor) {
		throw new RuntimeException("not.allowed");

	}

}
