/*
 * Dispatcher-side TariffePodHandler: each method hands back what the service status exposes for
 * the dispatcher, its POD list map or its date-keyed RFO maps, plus the DISPATCHER recipient tag
 * that callers can use to tell the two sides apart.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Pdo;

import java.util.Date;
import java.util.Map;

import org.lanbenex.pelvadex.structures.listmap.SafeListMap;

/**
 * Implementazione di TariffePodHandler per il dispatcher.
 */
@Deprecated
class DispatcherTPH implements TariffePodHandler {

	@Override
	public SafeListMap<String, Pdo> getPdoMap(ServiceStatus status) {

		return status.getPdoDispatcher();
	}

	@Override
	public Map<Date, Map<String, Pdo>> getRfoMap(ServiceStatus status) {
		return status.getRfoDispatcher();
	}

	@Override
	public Destinatari getDestinatari() {
		return Destinatari.DISPATCHER;
	}
}
