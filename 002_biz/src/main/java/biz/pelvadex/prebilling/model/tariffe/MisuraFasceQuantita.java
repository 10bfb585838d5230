/*
 * Extends MisuraFasce with total and per-band quantities, effective quantities, band totals, the
 * weighted average net price and a clearable list of DettaglioTariffa, whose list methods
 * AbstractTariffa implements.
 */
package biz.pelvadex.prebilling.model.tariffe;

import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.model.misure.MisuraFasce;

import java.util.List;

public interface MisuraFasceQuantita extends MisuraFasce {
  
	double getQtMisura();

	double getQtMisuraEffettiva();
	
	double getQtMisura(FasciaOraria f);

	double getQtMisuraEffettiva(FasciaOraria f);
	
	double getTotale(FasciaOraria f);
	
	List<DettaglioTariffa> getDettagli(); 
	
	double getPrezzoMedioPonderatoNetto(FasciaOraria fo);
	
	void clearDettagli();
}
