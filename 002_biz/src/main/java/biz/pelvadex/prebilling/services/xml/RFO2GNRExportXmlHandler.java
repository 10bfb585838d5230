/*
 * Supplies the RFO records to export for 2G non-regime data. The status's list is stored whole
 * under the D479 key of a new ListMap, so no other delibera receives entries.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Delibera;
import biz.pelvadex.prebilling.model.misure.Pdo;

import java.util.List;

import org.lanbenex.pelvadex.structures.listmap.BasicListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public class RFO2GNRExportXmlHandler extends DefaultExportXmlHandler {

	@Override	
	public ListMap<Delibera, Pdo> getRfos(ServiceStatus status) {
		List<Pdo> pdos2gnrXml = status.getRfo2GNRXml();
		ListMap<Delibera, Pdo> map = new BasicListMap<Delibera, Pdo>();
		map.put(Delibera.D479, pdos2gnrXml);
		return map;
	}

}
