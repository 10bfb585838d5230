/*
 * Specializes AbstractResultMultiUpdateHandler for SnfD65 records, passing the caller's
 * funzionalita and target table name through unchanged.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.services.switched.SnfD65;

class SnfMultiUpdateHandler extends AbstractResultMultiUpdateHandler<SnfD65> {
	
	public SnfMultiUpdateHandler(final Funzionalita funzionalita, final String tabella) {            
       super(funzionalita, tabella);
	}
	
}
