/*
 * Deprecated contract for reading a status's Pdo map and its date-keyed Rfo map, and the handler's
 * Destinatari; every member is marked deprecated.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Pdo;

import java.util.Date;
import java.util.Map;

import org.lanbenex.pelvadex.structures.listmap.SafeListMap;

@Deprecated
public interface TariffePodHandler {
	
	@Deprecated
	public SafeListMap<String,Pdo> getPdoMap(ServiceStatus status);
	
	@Deprecated
	public Map<Date, Map<String, Pdo>> getRfoMap(ServiceStatus status);
	
	@Deprecated
	public Destinatari getDestinatari();

}
