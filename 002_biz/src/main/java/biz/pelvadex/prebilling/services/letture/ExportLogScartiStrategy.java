/*
 * Writes the discarded readings (Scarto) held in a ServiceStatus to a semicolon-separated text
 * file in the dispatcher's temporary readings folder for the run and function. Nothing is written
 * when the status has no discards. If the file cannot be created, a danger warning goes to the
 * TalkManager and the result is false.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Scarto;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;
import org.lanbenex.pelvadex.text.Format;

public class ExportLogScartiStrategy implements ServiceStrategy {

	private int anno;
	private Month mese;
	private PrebillingConfiguration configuration;
	private TalkManager talkManager;
	private Funzionalita funzionalita;

	/**
	 * Italian locale with grouping and three decimals, for example 1234.5 becomes 1.234,500.
	 */
	private static final DecimalFormat FORMAT = Format.newDecimalFormat(Locale.ITALIAN, "###,##0.000");
	private static final DateFormat DATE_FORMAT = CommonHelper.getStandardDateFormat();


	public ExportLogScartiStrategy(Funzionalita funzionalita, int anno, Month mese, PrebillingConfiguration configuration, TalkManager talkManager) {
		this.funzionalita = funzionalita;
		this.anno = anno;
		this.mese = mese;
		this.configuration = configuration;
		this.talkManager = talkManager;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		// An empty discard list counts as success.
		boolean ok = true;
		List<Scarto> scarti = status.getScarti();
		if (!scarti.isEmpty()) {
			String idEsecuzione = status.getIdEsecuzione();
			ok = exportLog(scarti, idEsecuzione);
		}
		return ok;
	}

	public boolean exportLog(List<Scarto> scarti, String idEsecuzione) {
		boolean ok;
		File folder = ConfigurationHelper.getDispatcherTmpLettureFolder(configuration, idEsecuzione, funzionalita);
		// The name uses the year and month index held when the method starts; for example, year Y
		// and month index 3 give scarti-Y-3.txt.
		String fileName = new StringBuilder("scarti-").append(anno).append("-").append(mese.getIndex()).append(".txt").toString();
		File file = new File(folder, fileName);
		try (PrintWriter writer = new PrintWriter(file)) {
			for (Scarto scarto : scarti) {
				String pod = scarto.getCodice();
				// Records the current pod in the shared context before each line is written.
				PrebillingContext.setContext(this.getClass().getSimpleName(), "pod: "+pod);
				Date data = scarto.getData();
				String dataFormattata = DATE_FORMAT.format(data);
				// The year and month written on each line come from the discard itself.
				anno = scarto.getAnno();
				mese = scarto.getMese();
				String F1 = FORMAT.format(scarto.getF1());
				String F2 = FORMAT.format(scarto.getF2());
				String F3 = FORMAT.format(scarto.getF3());
				// Line layout is pod;date;year;month index;F1;F2;F3, with the three band values
				// formatted by FORMAT.
				writer.println(
						new StringBuilder(String.valueOf(pod)).append(";")
						.append(dataFormattata).append(";")
						.append(anno).append(";")
						.append(mese.getIndex()).append(";")
						.append(F1).append(";")
						.append(F2).append(";")
						.append(F3)
						.toString()
				);
			}
			writer.close();
			ok = true;
		} catch (FileNotFoundException e) {
			Warning sentence = new Warning("export.scarti.strategy", "file.createFailed");
			sentence.setCss("alert-danger");
			sentence.addParam(file.getAbsolutePath());
			talkManager.addSentence(sentence);
			ok = false;
		}
		return ok;
	}
}
