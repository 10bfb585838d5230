/*
 * Maps DispatchingFlusso entries by their four-part key and answers which destination a flow is
 * routed to.
 */
package biz.pelvadex.prebilling.model.prebilling;

import java.util.HashMap;

public class DispatchingFlussi extends HashMap<String, DispatchingFlusso> {

	private static final long serialVersionUID = 1L;

	public String getDestinazione(String servizio, String prestazione, String flusso, String azienda, boolean resellerCrm) {
		String key = DispatchingFlusso.getKey(servizio, prestazione, flusso, azienda);
		DispatchingFlusso dispatchingFlusso = get(key);
		// With no entry, a CRM reseller gets null and any other gets ""; a found entry decides by
		// its own crm flag.
		return dispatchingFlusso == null? (resellerCrm ? null : "") : dispatchingFlusso.getDestinazione();
	}

}
