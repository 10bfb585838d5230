/*
 * Points the default export handler at the 2G PDO measures held in the service status. Each export
 * result is recorded back into the status's list of exported 2G PDOs.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;

import java.util.List;

public class Pdo2GRExportXmlHandler extends DefaultExportXmlHandler {

	@Override
	public List<Mno> getMisure2g(ServiceStatus status) {
		return status.getPdo2GRXml();
	}

	@Override
	public void addEsportato(ServiceStatus status, MnoResult result) {
		status.addPdo2GREsportati(result);
	}
	
	
}
