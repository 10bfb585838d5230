/*
 * Result handler for Pdo records on table misure_pod_orari. The state, error code and error
 * description column names come from the given Destinatari.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.services.tariffe.Destinatari;

class TariffeOrarieMultiUpdateHandler extends AbstractResultMultiUpdateHandler<Pdo> {
	
	public TariffeOrarieMultiUpdateHandler(final Destinatari destinatari) {            
       super(destinatari.getStatoFieldName(), destinatari.getCodErroreFieldName(), destinatari.getDescErroreFieldName(), "misure_pod_orari");
	}
	
}
