/*
 * PrezzoExtractor that returns prezzoOrario, attivaCons and qtMisuraEffettiva unchanged and
 * ignores its other arguments. isFlat returns false and the spread is always 0.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.model.tariffe.PrezzoExtractor;

public class PenaleExtractor implements PrezzoExtractor {

	@Override
	public double getPrezzo(double prezzoOrario, double prezzoFlat, double cdindneg, double alfaperdite, double qtconfla) {
		return prezzoOrario;
	}

	@Override
	public double getConsumoEfficace(double attiva, double attivaCons,
			double perdite, double cdindneg) {
		return attivaCons;
	}

	@Override
	public double getQtMisura(double qtMisuraEffettiva, double qtMisura) {
		return qtMisuraEffettiva;
	}

	@Override
	public boolean isFlat() {
		return false;
	}

	@Override
	public double getEmspread(double spread, double spreadNeg) {
		return 0;
	}
}
