/*
 * Base for the 1G managers. It declares itself not 2G, returns null for both 2G record lookups and
 * names files with the working period name as the year-month. It prints pod data through
 * ExportXmlHelper with the inherited formats for delibera 65, or through the printer from
 * getPdoDatiPodPrinter for any other delibera.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.misure.model.WorkingPeriod;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Delibera;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d65.BasicExtraPrinter;
import biz.pelvadex.prebilling.services.xml.d65.ExtraPrinter;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;

import java.io.PrintWriter;
import java.util.Map;

abstract class AbstractManager1G extends AbstractDel65Manager {

	/**
	 * Each call returns a new BasicExtraPrinter. The Pdo variant is the one printDatiPod passes to
	 * ExportXmlHelper for delibera 65, so overriding it changes that output.
	 */
	public ExtraPrinter<Pdo> getExtraPrinterPdo() {
		return new BasicExtraPrinter<Pdo>();
	}

	public ExtraPrinter<Mno> getExtraPrinterMno() {
		return new BasicExtraPrinter<Mno>();
	}

	@Override
	public boolean is2G() {
		return false;
	}

	@Override
	public String getFileName(Delibera delibera, String pivaDistr, String pivaDisp, WorkingPeriod period,
			TipoFlusso tipo, String timestamp, String regime, String codContrDisp, int numeroFile) {
		String annoMese = period.getName();// per la 65 usiamo il mese di lavoro
		return delibera.getFileName(pivaDistr, pivaDisp, tipo, timestamp, regime, codContrDisp, annoMese,
				numeroFile);
	}

	@Override
	public void printDatiPod(String context, Pdo pdo, PrebillingConfiguration configuration,
			Map<String, String> misuraType, PrintWriter writer) {
		if (pdo.getDelibera().isDelibera65()) {
			ExtraPrinter<Pdo> extraPrinter = getExtraPrinterPdo();
			ExportXmlHelper.printDatiPod(context, pdo, extraPrinter, configuration, writer, giornoFormat,
					meseFormat, itEnergyFormat, longDataFormat, dataFormat);
		} else {
			// Non-65 delibere use a printer chosen from the configuration and the misuraType map,
			// not the fixed formats.
			DatiPodPrinter<Pdo> datiPodPrinter = getPdoDatiPodPrinter(configuration, misuraType);
			datiPodPrinter.print(context, pdo, writer);
		}
	}

	@Override
	public Mno2GE get2geaXml(String id, MisureDao misureDao) {
		return null;
	}

	@Override
	public Mno2GE get2gerXml(String id, MisureDao misureDao) {
		return null;
	}

}
