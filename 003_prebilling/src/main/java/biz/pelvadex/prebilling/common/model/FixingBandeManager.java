package biz.pelvadex.prebilling.common.model;

/**
 * Fixing a bande: il consumo efficace e' la parte di consumo flat non consumata, solo se la tariffa supera lo spread negativo
 */
class FixingBandeManager extends ResiduoNegativoSpreadManager {

	/**
	 * Example: tariff 0.12 against a negative spread of 0.10, flat 100 and real 80 give 20. Real
	 * 120 gives 0, and a tariff at or below 0.10 gives 0.
	 */
	@Override
	public double getConsumoEfficace(double consumoReale, double consumoFlat, double emtaruni, double emspreneg) {
		return emtaruni > emspreneg ? Math.max(0.0d, consumoFlat - consumoReale) : 0.0d;
	}
}
