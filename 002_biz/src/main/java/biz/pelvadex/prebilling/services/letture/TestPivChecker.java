/*
 * PIV checker for tests: it reports a null id, says it is not PIV, and turns out-date checking on.
 * Both working methods hand control back to the strategy that called them. handlePdo builds a
 * virtual pratica for the pdo's pod with the inherited getVirtualPiv and passes pdo, pratica and
 * transaction to the base aggregation strategy. write passes the pod and status to the export
 * strategy's pivCheckerWrite.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.misure.InvalidFasciaValue;
import biz.pelvadex.prebilling.model.misure.MnoPod;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.services.CalendarNotFoundException;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodCheckException;

import org.lanbenex.pelvadex.db.DataNotFoundException;

public class TestPivChecker  extends AbstractPivChecker {

    public TestPivChecker() {
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public boolean isPiv() {
        return false;
    }
    @Override
    public boolean isCheckOutDate() {
        return true;
    }

    @Override
    public void handlePdo(Pdo pdo, StatusTransaction transaction, BaseAggregationStrategy baseStrategy) throws DataNotFoundException, PodNonorarioException, CalendarNotFoundException, IncoherenceException, StatoPodCheckException, PraticaAnnullataException, MisuraNonZeroException, InvalidFasciaValue {
        final String codicePod = pdo.getCodicePod();
        // The pratica comes only from the pod code and the transaction. Any checked exception from
        // getVirtualPiv or from the strategy goes straight to the caller, as the throws clause
        // allows.
        PraticaVolo pratica = getVirtualPiv(codicePod, transaction);
        
        baseStrategy.handlePdo(pdo, pratica, transaction);
    }    
    @Override
    public void write(MnoPod mnoPod, ServiceStatus status,
			ExportLetturePeriodoStrategy baseStrategy) throws CalendarNotFoundException {
		baseStrategy.pivCheckerWrite(mnoPod, status);
	}
}
