/*
 * Implements both queries without any data source: each call returns a new, empty, modifiable
 * ArrayList, so callers receive no measurements but can still add to the result.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.gas.dao.misure.model.MisuraGas;

import java.util.ArrayList;
import java.util.List;

import org.lanbenex.pelvadex.calendar.Month;

class GasNonregimeManager implements GasTrattamentoManager {

	public GasNonregimeManager() {}

	@Override
	public List<MisuraGas> getMisureRettifica(String codicePdr, int anno, Month mese) {
		return new ArrayList<>(); // vuoto
	}

	@Override
	public List<MisuraGas> getMisurePeriodiche(String codicePdr, int anno, Month mese) {
		return new ArrayList<>(); // vuoto
	}


}
