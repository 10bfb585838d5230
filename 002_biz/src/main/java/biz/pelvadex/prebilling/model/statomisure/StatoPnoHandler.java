/*
 * Sends each MnoResult to the matching Pno list of a StatusTransaction by outcome: elaborato,
 * escluso or sospeso.
 */
package biz.pelvadex.prebilling.model.statomisure;

import biz.pelvadex.prebilling.services.StatoMisuraHandler;
import biz.pelvadex.prebilling.services.StatusTransaction;

public class StatoPnoHandler implements StatoMisuraHandler {

	@Override
	public void addElaborato(MnoResult result, StatusTransaction transaction) {
		transaction.addPnoElaborato(result);
		// Only elaborated results increase the "flussi_non_orari_tecnici" counter; escluso and
		// sospeso results are added without counting.
		transaction.count("flussi_non_orari_tecnici");
	}

	@Override
	public void addEscluso(MnoResult result, StatusTransaction transaction) {
		transaction.addPnoEscluso(result);
	}

	@Override
	public void addSospeso(MnoResult result, StatusTransaction transaction) {
		transaction.addPnoSospeso(result);
	}

}
