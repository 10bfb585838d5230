/*
 * Supplies the price, effective-consumption, measured-quantity and spread formulas that
 * AbstractTariffa receives as its extractor.
 */
package biz.pelvadex.prebilling.model.tariffe;

public interface PrezzoExtractor {
	double getPrezzo(double a, double qtconfla, double prezzo, double emtaruni, double emspread);
	double getConsumoEfficace(double attiva0, double qtconfla, double coeffUM, double emspreneg);
	double getQtMisura(double qtconfla, double attiva);
	boolean isFlat();
	double getEmspread(double a, double qtconfla);
}
