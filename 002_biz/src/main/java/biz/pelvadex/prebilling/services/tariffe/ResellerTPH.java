/*
 * Reseller counterpart of DispatcherTPH: returns the service status's reseller POD list map and
 * date-keyed RFO maps, and tags results with the RESELLER recipient.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Pdo;

import java.util.Date;
import java.util.Map;

import org.lanbenex.pelvadex.structures.listmap.SafeListMap;

@Deprecated
class ResellerTPH implements TariffePodHandler {

	@Override
	public SafeListMap<String, Pdo> getPdoMap(ServiceStatus status) {
		return status.getPdoReseller();
	}

	@Override
	@Deprecated
	public Map<Date, Map<String, Pdo>> getRfoMap(ServiceStatus status) {
		return status.getRfoReseller();
	}

	@Override
	public Destinatari getDestinatari() {
		return Destinatari.RESELLER;
	}

}
