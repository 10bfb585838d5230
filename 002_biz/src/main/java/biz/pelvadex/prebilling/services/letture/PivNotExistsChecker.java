/*
 * Handles only pods without a PIV practice, mirroring PivExistsChecker. A reading is forwarded
 * with a null practice only when the virtual PIV lookup returns null. An export write happens only
 * when StrategyHelper.getPiv throws DataNotFoundException.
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

public class PivNotExistsChecker extends AbstractPivChecker {

	@Override
	public void handlePdo(Pdo pdo, StatusTransaction transaction, BaseAggregationStrategy baseStrategy) throws PodNonorarioException, DataNotFoundException, CalendarNotFoundException, IncoherenceException, StatoPodCheckException, PraticaAnnullataException, MisuraNonZeroException, InvalidFasciaValue {
		if (checkPiv(pdo, transaction)) {
			baseStrategy.handlePdo(pdo, null, transaction);
		}
	}

	/**
	 * True only when the lookup returns null; a DataNotFoundException from the lookup gives false,
	 * so the reading is dropped rather than forwarded.
	 */
	private static boolean checkPiv(Pdo pdo, StatusTransaction transaction) {
		boolean ok;
		try {
			String codicePod = pdo.getCodicePod();
			PraticaVolo pratica = getVirtualPiv(codicePod, transaction);
			ok = pratica == null;
		} catch (DataNotFoundException exc) {
			ok = false;
		}
		return ok;
	}

	@Override
	public void write(MnoPod mnoPod, ServiceStatus status, ExportLetturePeriodoStrategy baseStrategy) throws CalendarNotFoundException {
		String codicePod = mnoPod.getKey();
		try {
			// A successful lookup means a PIV exists, so nothing is written; the write happens
			// only in the catch branch.
			StrategyHelper.getPiv(codicePod, null, status);
		} catch (DataNotFoundException exc) {
			baseStrategy.pivCheckerWrite(mnoPod, status);
		}
	}

	@Override
	public String getId() {
		return "nopiv";
	}

	@Override
	public boolean isPiv() {
		return false;
	}
	
	@Override
	public boolean isCheckOutDate() {
		// Always checks the out date, unlike the PIV variant, which depends on the practice code.
		return true;
	}

}
