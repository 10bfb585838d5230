/*
 * Contract for the two ways of splitting pods by whether a PIV practice exists. handlePdo decides
 * whether a reading is passed on to the aggregation strategy. write decides whether a pod's
 * measures are passed on to the export strategy. getId, isPiv and isCheckOutDate describe the
 * variant to the code that runs it.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.InvalidFasciaValue;
import biz.pelvadex.prebilling.model.misure.MnoPod;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.services.CalendarNotFoundException;
import biz.pelvadex.prebilling.services.DuplicatePivException;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodCheckException;

import org.lanbenex.pelvadex.db.DataNotFoundException;

public interface PivChecker {

	void handlePdo(Pdo pdo, StatusTransaction transaction, BaseAggregationStrategy baseStrategy) throws DataNotFoundException, PodNonorarioException, CalendarNotFoundException, IncoherenceException, StatoPodCheckException, PraticaAnnullataException, MisuraNonZeroException, InvalidFasciaValue, DuplicatePivException;

	void write(MnoPod mnoPod, ServiceStatus status, ExportLetturePeriodoStrategy baseStrategy) throws DuplicatePivException, CalendarNotFoundException;

	String getId();

	boolean isPiv();
	
	/**
	 * Whether the out date must be checked; an implementation may change this during write.
	 */
	boolean isCheckOutDate();

}
