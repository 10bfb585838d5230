/*
 * Reads the 2G PDO measures from the status's per-POD list instead, while results are still
 * recorded by the inherited addEsportato.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;

import java.util.List;

public class Pdo2GRExportXmlPodHandler extends Pdo2GRExportXmlHandler {

	@Override
	public List<Mno> getMisure2g(ServiceStatus status) {
		return status.getPdo2GRXmlPod();
	}
	
}
