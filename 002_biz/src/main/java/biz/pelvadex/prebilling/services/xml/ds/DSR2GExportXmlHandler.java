/*
 * Adapts the default export handler to the DSR2G flow. The 2G measurements come from the status's
 * DSR2G collection, and each exported result is recorded with addPnoEsportato.
 */
package biz.pelvadex.prebilling.services.xml.ds;

import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.xml.DefaultExportXmlHandler;

import java.util.List;

public class DSR2GExportXmlHandler extends DefaultExportXmlHandler{
	
	@Override
	public List<Mno> getMisure2g(ServiceStatus status) {
		return status.getDSR2GXml();
	}

	@Override
	public void addEsportato(ServiceStatus status, MnoResult result) {
		status.addPnoEsportato(result);
	}
}
