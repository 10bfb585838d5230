/*
 * Builds a swap tariff for each contract passed to accumulate, using the consumption map given at
 * construction, and keeps the results in call order. If the builder throws, the exception
 * propagates and nothing is added. getTariffePod returns the internal list, so results appear
 * there as they accumulate.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.InconsistentOptionException;
import biz.pelvadex.prebilling.dao.ContrattoEle;
import biz.pelvadex.prebilling.model.MissingCoeffPerditeException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.db.DataNotFoundException;

public class TariffePodAccumulator implements FixingSwapAccumulator {

	private final List<TariffaMultiApplicazione> tariffePod;
	private final TariffeSwapBuilder tariffeSwapBuilder;
	private final Map<String, RilMeseTot> mappaMultiConsumi;

	public TariffePodAccumulator(final TariffeSwapBuilder tariffeSwapBuilder, final Map<String, RilMeseTot> mappaMultiConsumi) {
		this.tariffeSwapBuilder = tariffeSwapBuilder;
		this.tariffePod = new ArrayList<TariffaMultiApplicazione>();
		this.mappaMultiConsumi = mappaMultiConsumi;
	}

	@Override
	public void accumulate(final ContrattoEle contratto) throws DataNotFoundException, InconsistentOptionException, MissingCoeffPerditeException {
		final TariffaMultiApplicazione tariffa = tariffeSwapBuilder.calcolaSwapApp(contratto, mappaMultiConsumi);
		tariffePod.add(tariffa);
	}

	public List<TariffaMultiApplicazione> getTariffePod() {
		return tariffePod;
	}

}
