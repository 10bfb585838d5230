/*
 * Declares the two measurement lookups a manager answers for a point code, year and month:
 * corrective ones and periodic ones.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.gas.dao.misure.model.MisuraGas;

import java.util.List;

import org.lanbenex.pelvadex.calendar.Month;

interface GasTrattamentoManager {

	List<MisuraGas> getMisureRettifica(String codicePdr, int annoRif, Month meseRif);
	List<MisuraGas> getMisurePeriodiche(String codicePdr, int annoRif, Month meseRif);

}
