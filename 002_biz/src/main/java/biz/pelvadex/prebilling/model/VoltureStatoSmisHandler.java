/*
 * StatoMisuraHandler used by Funzionalita.VOLTURE: it mirrors LettureStatoSmisHandler but routes
 * each MnoResult into the Vno entries of the StatusTransaction.
 */
package biz.pelvadex.prebilling.model;

import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.StatoMisuraHandler;
import biz.pelvadex.prebilling.services.StatusTransaction;

public class VoltureStatoSmisHandler implements StatoMisuraHandler {

	@Override
	public void addElaborato(final MnoResult item,
			final StatusTransaction transaction) {
		transaction.addVnoElaborato(item);
		// As with readings, only elaborated items are also counted, under the item's own label.
		final String label = item.getCountLabel();
		transaction.count(label);
	}

	@Override
	public void addEscluso(final MnoResult item,
			final StatusTransaction transaction) {
		transaction.addVnoEscluso(item);
	}

	@Override
	public void addSospeso(final MnoResult item,
			final StatusTransaction transaction) {
		transaction.addVnoSospeso(item);
	}
}
