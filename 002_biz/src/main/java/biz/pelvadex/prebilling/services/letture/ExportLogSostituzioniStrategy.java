/*
 * Lists the PODs of a run that also appear in the status's Pno map, and writes them one per line
 * to a time-stamped text file in the readings temporary folder. execute passes every group of Pdo
 * from the status through findToExport, which appends matching codes to one shared list, and
 * export then writes that list. If the file cannot be created, a danger warning goes to the
 * TalkManager and the result is false.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.MappaMisureAzienda;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;

public class ExportLogSostituzioniStrategy implements ServiceStrategy {

	private static final DateFormat TIME_FORMAT = CommonHelper.getTimestampFormat();
	private int anno;
	private Month mese;
	private PrebillingConfiguration configuration;
	private TalkManager talkManager;

	public ExportLogSostituzioniStrategy(int anno, Month mese, PrebillingConfiguration configuration,
			TalkManager talkManager) {
		this.anno = anno;
		this.mese = mese;
		this.configuration = configuration;
		this.talkManager = talkManager;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		Iterable<List<Pdo>> pdos = status.getPdoMap();
		MappaMisureAzienda pnos = status.getPnos();
		List<String> codici = new ArrayList<>();
		boolean ok;
		try {
			for (List<Pdo> podPdos : pdos) {
				// The same list collects codes across all groups, so a POD found in several groups
				// is listed once per occurrence.
				findToExport(podPdos, pnos, codici);
			}
			String idEsecuzione = status.getIdEsecuzione();
			export(codici, idEsecuzione);
			ok = true;
		} catch (FileNotFoundException exc) {
			Warning sentence = new Warning("export.sostituzioni.strategy", "file.createFailed");
			sentence.setCss("alert-danger");
			// The exception message becomes the warning parameter.
			sentence.addParam(exc.getMessage());
			talkManager.addSentence(sentence);
			ok = false;
		}
		return ok;
	}

	public void findToExport(Iterable<Pdo> pdos, MappaMisureAzienda pnos, List<String> codici) {
		for (Pdo pdo : pdos) {
			String codice = pdo.getCodicePod();
			PrebillingContext.setContext(this.getClass().getSimpleName(), "pod: "+codice);
			if (pnos.containsPod(codice)) {
				codici.add(codice);
			}
		}
	}

	public void export(List<String> codici, String idEsecuzione) throws FileNotFoundException {
		// With no matches, no file is created and execute still returns true.
		if (codici.isEmpty()) {
			return;
		}
		File folder = ConfigurationHelper.getDispatcherTmpLettureFolder(configuration, idEsecuzione, Funzionalita.LETTURE);
		Date now = new Date();
		// The name is sostituzioni-, then the year, the month index and the current time formatted
		// with TIME_FORMAT.
		String fileName = new StringBuilder("sostituzioni-").append(anno).append("-").append(mese.getIndex()).append("-").append(TIME_FORMAT.format(now)).append(".txt").toString();
		File file = new File(folder, fileName);
		PrintWriter writer = new PrintWriter(file);
		for (String codice : codici) {
			// Each line is the code, a semicolon, then the year and the month index joined by a
			// dash.
			writer.println(
					new StringBuilder(String.valueOf(codice)).append(";")
					.append(anno).append("-").append(mese.getIndex())
					.toString()
			);
		}
		writer.close();
	}
}
