/*
 * Receives the outcome of one reading, processed, suspended or obsolete, and records it into a
 * status transaction.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.StatusTransaction;

public interface MisuraHandler {
	
	void addElaborato(Pod pod, Mno mno, StatusTransaction status);

	void addSospeso(MnoResult mno, StatusTransaction status);
	
	void addObsoleto(MnoResult mno, StatusTransaction status);
}
