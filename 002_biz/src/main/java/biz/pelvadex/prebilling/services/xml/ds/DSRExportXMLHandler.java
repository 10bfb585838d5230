/*
 * Changes only two lookups of the default export handler: getDataPrest reads getDataPrestazione,
 * and getCodPratSii reads getCodPratAtt.
 */
package biz.pelvadex.prebilling.services.xml.ds;

import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.xml.DefaultExportXmlHandler;

import java.util.Date;

public class DSRExportXMLHandler extends DefaultExportXmlHandler{

	@Override
	public Date getDataPrest(Mno item) {
		return item.getDataPrestazione();
	}

	@Override
	public String getCodPratSii(Mno item) {
		return item.getCodPratAtt();
	}
	

}
