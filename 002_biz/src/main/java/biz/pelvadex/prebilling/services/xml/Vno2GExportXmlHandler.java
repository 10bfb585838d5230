/*
 * Points the shared VNO 2G export logic at the VNO lists in ServiceStatus. The 2G EA data, 2G ER
 * data, 2G measure list and the exported-result record are all read from or written to the
 * VNO-specific getters and adders.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;

import java.util.List;

import org.lanbenex.pelvadex.structures.classifier.RecordMap;

/** contiene le differenze specifiche per handler VNO 2G. */
public class Vno2GExportXmlHandler extends DefaultExportXmlHandler {

	/**
	 * Returns the status's own map, so any change the caller makes to it also changes the status.
	 */
	@Override
	public RecordMap<String, Mno2GE> getMisure2gEA(ServiceStatus status) {
		return status.getVno2gea();
	}

	@Override
	public RecordMap<String, Mno2GE> getMisure2gER(ServiceStatus status) {
		return status.getVno2ger();
	}
	
	@Override
	public List<Mno> getMisure2g(ServiceStatus status) {
		return status.getVno2GXml();
	}

	/**
	 * Each exported result is added to the VNO list of the same status object that the measures
	 * came from.
	 */
	@Override
	public void addEsportato(ServiceStatus status, MnoResult result) {
		status.addVnoEsportato(result);
	}

}
