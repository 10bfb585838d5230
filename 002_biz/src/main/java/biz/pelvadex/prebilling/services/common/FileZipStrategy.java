/*
 * Packs the temporary working folder of one execution into a zip archive and records the archive's
 * absolute path on the service status. The folder comes from the configuration, the execution id
 * and the feature. The archive is written into that folder's parent, so the folder's contents are
 * not inside the archive's own location. An IOException becomes a user message through TalkManager
 * and a SEVERE log entry on the status logger. In both cases the temporary folder is cleaned
 * before the result is returned.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.file.FileSystemTools;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

@Deprecated
public class FileZipStrategy implements ServiceStrategy {

	private final Funzionalita funzionalita;
	private final PrebillingConfiguration configuration;
	private final TalkManager talkManager;
	private final String pod;
	private final String reseller;
	private final DateFormat timestampFormat;

	public FileZipStrategy(Funzionalita funzionalita, String pod, String reseller, PrebillingConfiguration configuration,
			TalkManager talkManager) {
		this.funzionalita = funzionalita;
		this.configuration = configuration;
		this.talkManager = talkManager;
		this.pod = pod;
		this.reseller = reseller;
		this.timestampFormat = CommonHelper.getTimestampFormat();
	}

	@Override
	public boolean execute(ServiceStatus status) {
		boolean ok;
		String idEsecuzione = status.getIdEsecuzione();
		try {
			File folder = ConfigurationHelper.getTmpFolder(configuration, idEsecuzione, funzionalita);
			File parent = folder.getParentFile();
			String timestamp = this.timestampFormat.format(new Date());
			// Example: pod "IT001" with an empty reseller gives "IT001_<timestamp>.zip", and
			// reseller "R1" gives "IT001_R1_<timestamp>.zip". The reseller must be non-null
			// because isEmpty is called on it directly.
			String filename = pod + "_" + (reseller.isEmpty() ? "" : reseller + "_") + timestamp + ".zip";
			File zipFile = new File(parent, filename);
			FileSystemTools.zip(zipFile, folder);
			status.setFilesResults(zipFile.getAbsolutePath());
			ok = true;
		} catch (IOException exc) {
			String message = exc.getMessage();
			Sentence sentence = new Message("file.copy", "copy.error");
			sentence.addParam(message);
			talkManager.addSentence(sentence);
			String userMessage = talkManager.getMessage(sentence);
			Logger logger = status.getLogger();
			logger.log(Level.SEVERE, userMessage, exc);
			ok = false;
		}
		// Runs after both success and failure. The archive lives in the parent folder, so it is
		// outside what gets cleaned.
		File tmpFolder = ConfigurationHelper.getTmpFolder(configuration, idEsecuzione, funzionalita);
		FileSystemTools.clean(tmpFolder);
		return ok;
	}

}
