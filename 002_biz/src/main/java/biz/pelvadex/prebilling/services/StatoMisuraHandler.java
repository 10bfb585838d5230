/*
 * Takes each measure result as suspended, excluded or processed, within the caller's
 * StatusTransaction.
 */
package biz.pelvadex.prebilling.services;

import biz.pelvadex.prebilling.model.statomisure.MnoResult;

public interface StatoMisuraHandler {
	void addSospeso(MnoResult mnoResult, StatusTransaction tx);

	void addEscluso(MnoResult escluso, StatusTransaction tx);

	void addElaborato(MnoResult mnoResult, StatusTransaction tx);
}
