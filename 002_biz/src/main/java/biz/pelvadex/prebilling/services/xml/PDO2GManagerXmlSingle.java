/*
 * Prints the POD data block of a 2G hourly PDO record. Each record whose regime is not "NR" is
 * printed once per id. For each id the DAO supplies the 2G measure and four Mno2GE readings,
 * ExportXmlHelper merges them into a daily reading tagged "PDO2G", and Misure2GRDatiPodPrinter
 * writes it. Records with regime "NR" go straight to PDODatiPodPrinter, which uses the data the
 * Pdo already holds.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.Misure2GRDatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.PDODatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;

import java.io.PrintWriter;
import java.util.Date;
import java.util.Map;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class PDO2GManagerXmlSingle extends DefaultOrariManagerXmlSingle {

	@Override
	public void printDatiPod(String context, Pdo pdo, PrebillingConfiguration configuration, MisureDao misureDao,
			Map<String, String> misureType, PrintWriter writer, TalkManager talkManager) throws DataNotFoundException {
		
		String regime = pdo.getRegime();
		// The regime is dereferenced directly, so a Pdo with a null regime throws a
		// NullPointerException here.
		if (!regime.equals("NR")) {
			for (String id : pdo.getId()) {
				
				Mno pdo2gr = misureDao.getPdo2GRXml(id, talkManager);
				// The reading date comes from the 2G measure loaded for this id, not from the Pdo.
				Date data = pdo2gr.getDataMisura();

				Mno2GE pno2geaPod = misureDao.getPdo2geaXml(id);
				Mno2GE pno2gerPod = misureDao.getPdo2gerXml(id);
				Mno2GE pno2gercPod = misureDao.getPdo2gercXml(id);
				Mno2GE pno2geriPod = misureDao.getPdo2geriXml(id);
				
				RilGiorno rilGiorno = ExportXmlHelper.buildRilGiorno(data, "PDO2G", id, pno2geaPod, pno2gerPod,
						pno2gercPod, pno2geriPod);
				
				DatiPodPrinter<Mno> datiPodPrinter = new Misure2GRDatiPodPrinter(rilGiorno, null, configuration, misureType, null);
				// The loaded 2G measure is printed, not the Pdo, so the output reflects what the
				// DAO returned for this id.
				datiPodPrinter.print(context, pdo2gr, writer);
			} ;} else {
				DatiPodPrinter<Pdo>datiPodPrinter = new PDODatiPodPrinter(configuration, misureType);
				datiPodPrinter.print(context, pdo, writer);
			} 
	}
	
	/**
	 * The Mno overload has an empty body, so a non-hourly measure passed here produces no output.
	 */
	public void printDatiPod(String context, Mno mno, PrebillingConfiguration configuration, MisureDao misureDao,
			Map<String, String> misureType, PrintWriter writer) {
	
	}
}
