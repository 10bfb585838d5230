/*
 * StatoMisuraHandler used by Funzionalita.LETTURE: it routes each MnoResult into the Smis
 * elaborated, excluded or suspended entries of the given StatusTransaction.
 */
package biz.pelvadex.prebilling.model;

import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.StatoMisuraHandler;
import biz.pelvadex.prebilling.services.StatusTransaction;

public class LettureStatoSmisHandler implements StatoMisuraHandler {
	@Override
	public void addElaborato(final MnoResult item,
			final StatusTransaction transaction) {
		transaction.addSmisElaborato(item);
		// Only elaborated items are also counted, under the label the item itself supplies.
		final String label = item.getCountLabel();
		transaction.count(label);
	}

	@Override
	public void addEscluso(final MnoResult item,
			final StatusTransaction transaction) {
		transaction.addSmisEscluso(item);
	}

	@Override
	public void addSospeso(final MnoResult item,
			final StatusTransaction transaction) {
		transaction.addSmisSospeso(item);
	}

}
