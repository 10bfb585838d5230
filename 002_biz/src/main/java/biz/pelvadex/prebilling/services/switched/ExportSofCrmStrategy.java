/*
 * Writes each CRM SOF of the status into its own D65 XML file in the run's middleware temp folder.
 * execute walks every SOF list and ANDs the per-file results. exportSof writes the fixed header
 * and contract id, then delegates the POD data block to StrategyHelper.printDatiPod with the
 * BANNED_D65 set. After a successful write it records an OK result and counts the flusso under
 * "middleware".
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ListMapKeyDate;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Sof;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.SofResult;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.D65CrmService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;

public class ExportSofCrmStrategy implements ServiceStrategy {

	private PrebillingConfiguration configuration;
	private TalkManager talkManager;
	private Funzionalita funzionalita;
	private final DecimalFormat usEnergyFormat;
	private final DateFormat timestampFormat;
	private final DateFormat longDateFormat;
	private final DateFormat dateFormat;
	
	public ExportSofCrmStrategy(Funzionalita funzionalita,
			PrebillingConfiguration configuration, TalkManager talkManager) {
		this.funzionalita = funzionalita;
		this.configuration = configuration;
		this.talkManager = talkManager;
		this.usEnergyFormat = StrategyHelper.getUsEnergyFormat();
		this.timestampFormat = CommonHelper.getTimestampFormat();
		this.longDateFormat = CommonHelper.getFullDateFormat();
		this.dateFormat = CommonHelper.getDataFormat();
	}

	@Override
	public boolean execute(ServiceStatus status) {
		String idEsecuzione = status.getIdEsecuzione();
		File folder = ConfigurationHelper.getMiddlewareTmpFolder(configuration, idEsecuzione, funzionalita);
		ListMapKeyDate<Sof> sofs = status.getSofsCrm();
		boolean ok = true;
		// Every SOF is attempted even after a failure; ok only reports whether any file could not
		// be created.
		for (List<Sof> sofList : sofs) {
			for (Sof sof : sofList) {
				ok &= exportSof(folder, sof, status);
			}
		}
		return ok;
	}

	private boolean exportSof(File folder, Sof sof, ServiceStatus status) {
		String codicePod = sof.getCodicePod();
		PrebillingContext.setContext(this.getClass().getSimpleName(), "pod: " + codicePod);
		String dateStr = timestampFormat.format(new Date());
		// Example: POD "P1" with timestamp T gives "sof-pod-P1-T.xml" inside the middleware
		// folder.
		String fileName = "sof-pod-" + codicePod + "-" + dateStr + ".xml";
		File file = new File(folder, fileName);
		boolean ok;
		try {
			PrintWriter writer = new PrintWriter(file);
			// On a RuntimeException while writing, the writer is closed and the partial file
			// deleted before rethrowing. No half-written XML is left, no result or count is
			// recorded, and the exception leaves execute.
			try {
			writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
			writer.println("<FlussoMisure xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" CodFlusso=\"D65\">");
			writer.println("<CodProcesso>SE1</CodProcesso>");
			writer.println("<IdentificativiFlusso>");
			writer.println("<CodContrDisp>" + sof.getCodContrDisp() + "</CodContrDisp>");
			writer.println("</IdentificativiFlusso>");
			Date dataRiferimento = sof.getDate();
			StrategyHelper.printDatiPod(sof, null, dataRiferimento, D65CrmService.BANNED_D65, true, 
				usEnergyFormat, configuration, writer, longDateFormat, dateFormat);
			writer.print("</FlussoMisure>");
			} catch (RuntimeException runtimeExc) {
				writer.close();
				file.delete();
				throw runtimeExc;
			}
			// The result and count are recorded only once the file is closed.
			writer.close();
			SofResult result = new SofResult(sof, ErroriElaborazione.OK, "");
			status.addSofElaborato(result);
			String flusso = sof.getCodiceFlusso();
			status.count("middleware", flusso, 1);
			ok = true;
		} catch (FileNotFoundException exc) {
			Warning sentence = new Warning("export.sof.strategy", "file.createFailed");
			sentence.setCss("alert-danger");
			sentence.addParam(file.getAbsolutePath());
			talkManager.addSentence(sentence);
			ok = false;
		}
		return ok;
	}

}
