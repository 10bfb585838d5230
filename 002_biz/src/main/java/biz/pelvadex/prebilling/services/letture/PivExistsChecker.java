/*
 * Handles only pods that have a PIV practice. A reading is forwarded together with the practice
 * that getVirtualPiv finds. An export write happens only when StrategyHelper.getPiv finds a
 * practice, and that practice's prestazione code also sets isCheckOutDate.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.misure.InvalidFasciaValue;
import biz.pelvadex.prebilling.model.misure.MnoPod;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.services.CalendarNotFoundException;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodCheckException;

import org.lanbenex.pelvadex.db.DataNotFoundException;

public class PivExistsChecker extends AbstractPivChecker {

	/**
	 * Starts true and is overwritten by each successful write, so isCheckOutDate reflects the most
	 * recently written pod; an instance shared across pods carries that last value forward.
	 */
	private boolean checkOutDate = true;

	@Override
	public void handlePdo(Pdo pdo, StatusTransaction transaction, BaseAggregationStrategy baseStrategy) throws PodNonorarioException, DataNotFoundException, CalendarNotFoundException, IncoherenceException, StatoPodCheckException, PraticaAnnullataException, MisuraNonZeroException, InvalidFasciaValue {
		String codicePod = pdo.getCodicePod();
		PraticaVolo pratica = getVirtualPiv(codicePod, transaction);
		// No practice means the reading is skipped; a DataNotFoundException from the lookup
		// propagates to the caller.
		if (pratica != null) {
			baseStrategy.handlePdo(pdo, pratica, transaction);
		}
	}

	@Override
	public void write(MnoPod mnoPod, ServiceStatus status, ExportLetturePeriodoStrategy baseStrategy) throws CalendarNotFoundException {
		String codicePod = mnoPod.getKey();
		try {
			PraticaVolo pratica = StrategyHelper.getPiv(codicePod, null, status);
			String codicePrestazione = pratica.getCodicePrestazione();
			// Example: code "cof" or "COF" sets false, while any other code sets true. The value
			// is set before pivCheckerWrite so that any read of isCheckOutDate during that call
			// sees this pod's value.
			checkOutDate = !codicePrestazione.equalsIgnoreCase("COF");
			baseStrategy.pivCheckerWrite(mnoPod, status);
		} catch (DataNotFoundException e) {
			// no PIV for this pod: nothing to write
		}
	}

	@Override
	public String getId() {
		return "piv";
	}

	@Override
	public boolean isPiv() {
		return true;
	}
	
	@Override
	public boolean isCheckOutDate() {
		return checkOutDate;
	}

}
