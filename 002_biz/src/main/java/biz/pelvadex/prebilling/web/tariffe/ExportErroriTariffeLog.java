/*
 * Writes the tariff errors collected in the ServiceStatus to a timestamped file in the dispatcher
 * temporary import folder for the current execution, and reports a creation failure through
 * talkManager. execute pulls the error set and execution id from the status, and printErrorLog
 * does the work. Its boolean becomes the strategy's result.
 */
package biz.pelvadex.prebilling.web.tariffe;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Set;

import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * Scrive in un file csv gli errori delle tariffe raccolti durante l'esecuzione, una riga per errore.
 */
public class ExportErroriTariffeLog implements ServiceStrategy {
	
	private PrebillingConfiguration configuration;
	private TalkManager talkManager;
	private final DateFormat timestampFormat;
	
	public ExportErroriTariffeLog(PrebillingConfiguration configuration, TalkManager talkManager) {
		this.configuration = configuration;
		this.talkManager = talkManager;
		// The formatter is obtained once per instance, and its pattern decides the timestamp part
		// of the file name, e.g. "errori-tariffe-" plus timestamp plus ".csv".
		this.timestampFormat = CommonHelper.getTimestampFormat();
	}
	
	
	@Override
	public boolean execute(ServiceStatus status) {
		Set<String> errori = status.getErroriTariffe();
		String idEsecuzione = status.getIdEsecuzione();
		return printErrorLog(errori, idEsecuzione);
	}
	
	private boolean printErrorLog(Set<String> errori, String idEsecuzione) {
		boolean ok;
		// An empty set writes no file and counts as success. A null set would throw
		// NullPointerException here.
		if (errori.isEmpty()) {
			ok = true;
		} else {
			File logFolder = ConfigurationHelper.getDispatcherTmpImportFolder(configuration, idEsecuzione, Funzionalita.TARIFFE);
			String timestamp = timestampFormat.format(new Date());
			String fileName = new StringBuilder("errori-tariffe-").append(timestamp).append(".csv").toString();
			File logFile = new File(logFolder, fileName);
			try {
				// The PrintWriter(File) constructor throws FileNotFoundException when the file
				// cannot be created or opened. Later println calls do not throw, so ok reflects
				// only whether the file opened. The finally block closes the writer even if the
				// loop fails.
				PrintWriter log = new PrintWriter(logFile);
				try {
					for(String errore : errori) {
						log.println(errore);
					}
				} finally {
					log.close();
				}
				ok = true;
			} catch(FileNotFoundException exc) {
				Message sentence = new Message("export.tariffe.log.strategy", "file.createFailed");
				sentence.addParam(fileName);
				sentence.setCss("alert-danger");
				talkManager.addSentence(sentence);
				ok = false;
			}
		}
		return ok;
	}
	
}
