/*
 * PrezzoExtractor that ignores every input. Each price, consumption, quantity and spread method
 * returns 0.0 and isFlat returns false, so any calculation that uses it gets zero for each of
 * these figures.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.model.tariffe.PrezzoExtractor;

public class NullPrezzoExtractor implements PrezzoExtractor {

	@Override
	public double getPrezzo(double prezzoOrario, double prezzoFlat,
			double cdindneg, double alfaperdite, double qtconfla) {
		return 0.0;
	}

	@Override
	public double getConsumoEfficace(double attiva, double attivaCons,
			double perdite, double cdindneg) {
		return 0.0;
	}

	@Override
	public double getQtMisura(double qtMisuraEffettiva, double qtMisura) {
		return 0.0;
	}

	@Override
	public boolean isFlat() {
		return false;
	}

	@Override
	public double getEmspread(double spread, double spreadNeg) {
		return 0.0;
	}
}
