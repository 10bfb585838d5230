/*
 * Export handler for 2G RSN measures. It takes the measures, grouped by delibera, from the service
 * status. A daily reading is built only for measures with regime "R", from the status's four RSN
 * Mno2GE maps looked up by POD code and measure date and tagged "RSN2G". Any other regime gets
 * null. Maximum power, service date and practice code are read from the measure.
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

public class RSN2GExportXmlHandler extends DefaultExportXmlHandler {

	@Override
	public ListMap<Delibera, Mno> getRnos(ServiceStatus status) {
		return status.getRsn2GXml();
	}

	@Override
	public RilGiorno getRilGiorno(Mno item, ServiceStatus status) {
		// Stays null unless the regime is "R", so callers receive null for every other regime.
		RilGiorno rilGiorno = null;
		String regime = item.getRegime();
		// A null regime throws a NullPointerException here.
		if (regime.equals("R")) {
			String codicePod = item.getCodicePod();
			Date data = item.getDataMisura();
			String key = Mno2GE.getKey(codicePod, data);
			RecordMap<String, Mno2GE> rsn2gRea = status.getRsn2gRea();
			Mno2GE rsn2geaPod = rsn2gRea.get(key);
			RecordMap<String, Mno2GE> rsn2gRer = status.getRsn2gRer();
			Mno2GE rsn2gerPod = rsn2gRer.get(key);
			RecordMap<String, Mno2GE> rsn2gRerc = status.getRsn2gRerc();
			Mno2GE rsn2gercPod = rsn2gRerc.get(key);
			RecordMap<String, Mno2GE> rsn2gReri = status.getRsn2gReri();
			Mno2GE rsn2geriPod = rsn2gReri.get(key);
			// Only the first id of the measure is passed on to tag the reading.
			String id = item.getFirstId();

			rilGiorno = ExportXmlHelper.buildRilGiorno(data, "RSN2G", id, rsn2geaPod, rsn2gerPod, rsn2gercPod, rsn2geriPod);
		}
		return rilGiorno;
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
