/*
 * Export handler for 2G RNV measures. It takes the measures, grouped by delibera, from the service
 * status. For each measure it assembles the daily reading from the status's four RNV Mno2GE maps
 * and tags it "RNV2G". Unlike the RNO handler it has no constructor, so getPotMax uses whatever
 * itEnergyFormat the parent holds.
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

public class RNV2GExportXmlHandler extends DefaultExportXmlHandler {

	@Override
	public ListMap<Delibera, Mno> getRnos(ServiceStatus status) {
		return status.getRnv2GXml();
	}


	@Override
	public RilGiorno getRilGiorno(Mno item, ServiceStatus status) {
		String codicePod = item.getCodicePod();
		Date data = item.getDataMisura();
		// One key built from POD code and measure date serves all four lookups, so the readings
		// match in POD and day.
		String key = Mno2GE.getKey(codicePod, data);
		RecordMap<String, Mno2GE> rnv2gRea = status.getRnv2gRea();
		Mno2GE pnv2geaPod = rnv2gRea.get(key);
		RecordMap<String, Mno2GE> rnv2gRer = status.getRnv2gRer();
		Mno2GE pnv2gerPod = rnv2gRer.get(key);
		RecordMap<String, Mno2GE> rnv2gRerc = status.getRnv2gRerc();
		Mno2GE pnv2gercPod = rnv2gRerc.get(key);
		RecordMap<String, Mno2GE> rnv2gReri = status.getRnv2gReri();
		Mno2GE pnv2geriPod = rnv2gReri.get(key);
		// Only the first id of the measure is passed on to tag the reading.
		String id = item.getFirstId();
		
		return ExportXmlHelper.buildRilGiorno(data, "RNV2G", id, pnv2geaPod, pnv2gerPod,
				pnv2gercPod, pnv2geriPod);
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
