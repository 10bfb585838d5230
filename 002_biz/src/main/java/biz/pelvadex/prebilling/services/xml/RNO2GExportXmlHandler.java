/*
 * Export handler for 2G RNO measures. It takes the measures, grouped by delibera, from the service
 * status. For each measure it rebuilds the daily reading from four Mno2GE maps held in the status,
 * keyed by POD code and measure date. Maximum power, service date and practice code are read from
 * the measure itself.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Delibera;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;

import java.util.Date;

import org.lanbenex.pelvadex.structures.classifier.RecordMap;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public class RNO2GExportXmlHandler extends DefaultExportXmlHandler {

	public RNO2GExportXmlHandler() {
		// Sets the inherited energy format at construction; getPotMax uses it.
		this.itEnergyFormat = StrategyHelper.getItEnergyFormat();
	}
	
	@Override
	public ListMap<Delibera, Mno> getRnos(ServiceStatus status) {
		return status.getRno2GXml();
	}


	@Override
	public RilGiorno getRilGiorno(Mno item, ServiceStatus status) {
		String codicePod = item.getCodicePod();
		Date data = item.getDataMisura();
		// One key serves all four lookups, so the readings combined below belong to the same POD
		// and day.
		String key = Mno2GE.getKey(codicePod, data);
		RecordMap<String, Mno2GE> rno2gRea = status.getRno2gRea();
		Mno2GE pno2geaPod = rno2gRea.get(key);
		RecordMap<String, Mno2GE> rno2gRer = status.getRno2gRer();
		Mno2GE pno2gerPod = rno2gRer.get(key);
		RecordMap<String, Mno2GE> rno2gRerc = status.getRno2gRerc();
		Mno2GE pno2gercPod = rno2gRerc.get(key);
		RecordMap<String, Mno2GE> rno2gReri = status.getRno2gReri();
		Mno2GE pno2geriPod = rno2gReri.get(key);
		// Only the first id of the measure is passed on to tag the reading.
		String id = item.getFirstId();
		
		return ExportXmlHelper.buildRilGiorno(data, "RNO2G", id, pno2geaPod, pno2gerPod,
				pno2gercPod, pno2geriPod);
	}

	@Override
	public String getPotMax(Mno mno) {
		return StrategyHelper.getPotMaxXml(mno, itEnergyFormat);
	}

	@Override
	public Date getDataPrest(Mno mno) {
		return mno.getDataPrestazione();
	}

	@Override
	public String getCodPratSii(Mno mno) {
		return mno.getCodPratAtt();
	}
}
