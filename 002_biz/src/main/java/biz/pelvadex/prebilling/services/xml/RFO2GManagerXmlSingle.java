/*
 * Prints the POD data block of a 2G RFO record. For regimes other than "NR" it loops over the
 * record's ids. For each id it loads the 2G measure and four Mno2GE readings and merges them into
 * a daily reading tagged "RFO2G". It then fills the record's "Misura" map from two of those
 * readings and prints through RFO2GRDatiPodPrinter. Records with regime "NR" go to
 * RFODatiPodPrinter using the record's own data.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.RFO2GRDatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.RFODatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;

import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Map;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class RFO2GManagerXmlSingle extends DefaultOrariManagerXmlSingle {

	@Override
	public void printDatiPod(String context, Pdo pdo, PrebillingConfiguration configuration, MisureDao misureDao,
			Map<String, String> misureType, PrintWriter writer, TalkManager talkManager) throws DataNotFoundException {
		
		// Format taken from StrategyHelper that fillSegnanti uses to render the readings. It is
		// fetched once per call and reused for every id.
		DecimalFormat format = StrategyHelper.getItEnergyFormat();
		
		String regime = pdo.getRegime();
		// A null regime throws a NullPointerException here.
		if (!regime.equals("NR")) {
			for (String id : pdo.getId()) {
			
			Mno pdo2gr = misureDao.getPdo2GRXml(id, talkManager);
			Date data = pdo2gr.getDataMisura();

			Mno2GE pno2geaPod = misureDao.getPdo2geaXml(id);
			Mno2GE pno2gerPod = misureDao.getPdo2gerXml(id);
			Mno2GE pno2gercPod = misureDao.getPdo2gercXml(id);
			Mno2GE pno2geriPod = misureDao.getPdo2geriXml(id);
			
			RilGiorno rilGiorno = ExportXmlHelper.buildRilGiorno(data, "RFO2G", id, pno2geaPod, pno2gerPod,
					pno2gercPod, pno2geriPod);
			
			// The cast is unchecked, so a value of another type fails only when the map is used.
			// fillSegnanti writes into this map, which then goes to the printer together with the
			// daily reading.
			@SuppressWarnings("unchecked")
			Map<String, String> datiMisura = (Map<String, String>) pdo.getDatiPod().get("Misura");
			ExportXmlHelper.fillSegnanti(datiMisura, pno2gercPod, pno2geriPod, format);
			DatiPodPrinter<Mno> datiPodPrinter = new RFO2GRDatiPodPrinter(rilGiorno, datiMisura, configuration, misureType);
				datiPodPrinter.print(context, pdo2gr, writer);
			}
		} else {
			DatiPodPrinter<Pdo>datiPodPrinter = new RFODatiPodPrinter(configuration, misureType);
			datiPodPrinter.print(context, pdo, writer);
		}	
	}
	
	/**
	 * Empty Mno overload, so measures passed here produce no output.
	 */
	public void printDatiPod(String context, Mno mno, PrebillingConfiguration configuration, MisureDao misureDao,
			Map<String, String> misureType, PrintWriter writer) {
	}
}
