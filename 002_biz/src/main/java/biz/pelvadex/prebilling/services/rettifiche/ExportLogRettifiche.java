/*
 * Writes the month's correction logs as semicolon-separated text files in the temporary readings
 * folder resolved for the run id. The non-hourly file is built from the status's Rno entries, and
 * the hourly file from the Pdo entries returned by getLogRfo. The non-hourly pass runs first and
 * resolves each entry's company, suspending entries whose data cannot be found; the hourly pass
 * follows. Every written row is recorded in the status as processed with OK and counted once for
 * its company and flow code. A file that cannot be created yields a danger warning and a false
 * result.
 */
package biz.pelvadex.prebilling.services.rettifiche;

import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.misure.Rno;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.model.statomisure.PdoResult;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.StrategyHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;
import org.lanbenex.pelvadex.text.Format;

public class ExportLogRettifiche implements ServiceStrategy {

	/**
	 * Pattern with a literal plus prefix, nine zero-padded integer digits and three fraction
	 * digits, so 12.5 is written as +000000012 followed by the locale's decimal separator and 500;
	 * used only for the non-hourly file.
	 */
	private static final DecimalFormat OUTPUT_DOUBLE_FORMAT = Format
			.newDecimalFormat(Locale.ITALIAN, "+000000000.000");
	private static final DateFormat TIME_FORMAT = CommonHelper
			.getTimestampFormat();
	private static final DateFormat DATE_FORMAT = CommonHelper
			.getStandardDateFormat();

	/**
	 * Year and month of the run; they appear only in the generated file names and play no part in
	 * choosing rows.
	 */
	private int anno;
	private Month mese;
	private PrebillingConfiguration configuration;
	private TalkManager talkManager;

	public ExportLogRettifiche(int anno, Month mese,
			PrebillingConfiguration configuration, TalkManager talkManager) {
		super();
		this.anno = anno;
		this.mese = mese;
		this.configuration = configuration;
		this.talkManager = talkManager;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		// The compound assignment always evaluates its right side, so the hourly export runs even
		// when the non-hourly one failed; the result is true only if both succeed.
		boolean ok = exportRnoLog(status);
		ok &= exportRfoLog(status);
		return ok;
	}

	private boolean exportRfoLog(ServiceStatus status) {
		boolean ok = true;
		List<Pdo> rfoList = status.getLogRfo();
		// With nothing queued, no hourly file is created and the pass counts as successful.
		if (!rfoList.isEmpty()) {
			ok = exportRfoLog(status, rfoList);
		}
		return ok;
	}

	private boolean exportRfoLog(ServiceStatus status, List<Pdo> rfoList) {
		String idEsecuzione = status.getIdEsecuzione();
		File folder = ConfigurationHelper.getDispatcherTmpLettureFolder(
				configuration, idEsecuzione, Funzionalita.LETTURE);
		Date now = new Date();
		String timestamp = TIME_FORMAT.format(now);
		// The name is rettifiche-orarie- followed by the year, the month index as a plain unpadded
		// number and the current timestamp, so files from different runs of the same month differ
		// only by timestamp.
		String fileName = new StringBuilder("rettifiche-orarie-").append(anno)
				.append("-").append(mese.getIndex()).append("-")
				.append(timestamp).append(".txt").toString();
		File file = new File(folder, fileName);
		boolean ok;
		// The PrintWriter constructor creates the file or truncates an existing one, and throws
		// FileNotFoundException when it cannot be opened, for example when the folder does not
		// exist.
		try (PrintWriter writer = new PrintWriter(file)) {
			for (Pdo rfo : rfoList) {
				String codicePod = rfo.getCodicePod();
				PrebillingContext.setContext(getClass().getSimpleName(),
				"pod: " + codicePod);
				RilMese rilMese = rfo.getRilMese();
				int annoRfo = rilMese.getAnno();
				Month meseRfo = rilMese.getMese();
				// Row layout: pod code, survey year, survey month index, EAF1 to EAF3, ERF1 to
				// ERF3 and the three power strings, in their default text forms rather than the
				// fixed decimal format; a null pod code prints as null.
				writer.println(new StringBuilder(String.valueOf(codicePod))
						.append(";").append(annoRfo).append(";")
						.append(meseRfo.getIndex()).append(";")
						.append(rfo.getEAF1()).append(";")
						.append(rfo.getEAF2()).append(";")
						.append(rfo.getEAF3()).append(";")
						.append(rfo.getERF1()).append(";")
						.append(rfo.getERF2()).append(";")
						.append(rfo.getERF3()).append(";")
						.append(rfo.getPotF1String()).append(";")
						.append(rfo.getPotF2String()).append(";")
						.append(rfo.getPotF3String()).toString());
				String azienda = rfo.getCdaziend();
				// Each row is marked processed with OK and counted under its company and first
				// flow code as soon as it is written, before the file is closed.
				status.addRfoElaborato(azienda, new PdoResult(rfo,
						ErroriElaborazione.OK, ""));
				String flusso = rfo.getFirstCodiceFlusso();
				status.count(azienda, flusso, 1);
			}

			writer.close();
			ok = true;

		} catch (FileNotFoundException exc) {
			// Reached only when the file could not be opened, so no row of this pass has been
			// recorded or counted; the warning carries the absolute path.
			Warning sentence = new Warning("export.rettifiche.strategy",
					"file.createFailed");
			sentence.setCss("alert-danger");
			sentence.addParam(file.getAbsolutePath());
			talkManager.addSentence(sentence);
			ok = false;
		}
		return ok;
	}

	private boolean exportRnoLog(ServiceStatus status) {

		List<Rno> rnosList = status.getRno();
		// Only entries whose company could be resolved reach the export; the others are already
		// recorded as suspended.
		List<Mno> rnos = findToExport(rnosList, status);
		boolean ok = true;
		if (!rnos.isEmpty()) {
			ok = exportLog(status, rnos);
		}
		return ok;
	}

	/**
	 * Writes the non-hourly file for already resolved entries; each Mno must carry its company in
	 * cdaziend, which findToExport sets, because the count uses it. An empty list still creates an
	 * empty file.
	 */
	public boolean exportLog(ServiceStatus status, List<Mno> rnos) {
		String idEsecuzione = status.getIdEsecuzione();
		File folder = ConfigurationHelper.getDispatcherTmpLettureFolder(
				configuration, idEsecuzione, Funzionalita.LETTURE);
		Date now = new Date();
		String timestamp = TIME_FORMAT.format(now);
		String fileName = new StringBuilder("rettifiche-nonorarie-").append(anno)
				.append("-").append(mese.getIndex()).append("-")
				.append(timestamp).append(".txt").toString();

		File file = new File(folder, fileName);
		boolean ok;
		try (PrintWriter writer = new PrintWriter(file)) {
			for (Mno rno : rnos) {
				String codicePod = rno.getCodicePod();
				PrebillingContext.setContext(getClass().getSimpleName(),
				"pod: " + codicePod);
				Date data = rno.getDataMisura();
				Misura misura = rno.getMisura();
				String dataFormattata = DATE_FORMAT.format(data);
				// Row layout: pod code, measurement date in the standard date format, then the net
				// active, reactive and power values for bands F1 to F3, each through format(),
				// with a trailing semicolon.
				writer.println(new StringBuilder(String.valueOf(codicePod))
						.append(";").append(dataFormattata).append(";")
						.append(format(misura.getAttiva(FasciaOraria.F1).getNetto()))
						.append(";")
						.append(format(misura.getAttiva(FasciaOraria.F2).getNetto()))
						.append(";")
						.append(format(misura.getAttiva(FasciaOraria.F3).getNetto()))
						.append(";")
						.append(format(misura.getReattiva(FasciaOraria.F1).getNetto()))
						.append(";")
						.append(format(misura.getReattiva(FasciaOraria.F2).getNetto()))
						.append(";")
						.append(format(misura.getReattiva(FasciaOraria.F3).getNetto()))
						.append(";")
						.append(format(misura.getPotenza(FasciaOraria.F1).getNetto()))
						.append(";")
						.append(format(misura.getPotenza(FasciaOraria.F2).getNetto()))
						.append(";")
						.append(format(misura.getPotenza(FasciaOraria.F3).getNetto()))
						.append(";").toString());
				status.addRnoElaborato(new MnoResult(rno,
						ErroriElaborazione.OK, ""));
				String flusso = rno.getCodiceFlusso();
				String azienda = rno.getCdaziend();
				status.count(azienda, flusso, 1);
			}

			writer.close();
			ok = true;

		} catch (FileNotFoundException exc) {
			Warning sentence = new Warning("export.rettifiche.strategy",
					"file.createFailed");
			sentence.setCss("alert-danger");
			sentence.addParam(file.getAbsolutePath());
			talkManager.addSentence(sentence);
			ok = false;
		}
		return ok;
	}

	/**
	 * Collects the Mno of each Rno after StrategyHelper.handleKX succeeds for it and its company
	 * has been copied from the Rno. An entry whose handling raises DataNotFoundException is
	 * reported and added to the suspended list instead, and the rest of the list is still
	 * processed.
	 */
	private List<Mno> findToExport(List<Rno> rnosList, ServiceStatus status) {
		List<Mno> rnos = new ArrayList<Mno>();

		for (Rno rno : rnosList) {
			Mno mno = rno.getMno();
			try {
				String codicePod = mno.getCodicePod();
				String className = getClass().getSimpleName();
				PrebillingContext.setContext(className, "pod: " + codicePod);
				StrategyHelper.handleKX(rno);
				String azienda = rno.getAzienda();
				// exportLog reads the company from the Mno, not the Rno, so it has to be copied
				// here.
				mno.setCdaziend(azienda);
				rnos.add(mno);
			} catch (DataNotFoundException exc) {
				String message = exc.getMessage();
				Sentence sentence = new Message("export.rettifiche.strategy",
						message);
				sentence.setCss("alert-warning");
				String key = exc.getKey();
				sentence.addParam(key);
				talkManager.addSentence(sentence);
				String descrizione = talkManager.getMessage(sentence);
				MnoResult result = new MnoResult(mno,
						ErroriElaborazione.POD_NOTFOUND, descrizione);
				status.addRnoSospeso(result);
			}
		}

		return rnos;
	}

	private static String format(double value) {
		return OUTPUT_DOUBLE_FORMAT.format(value);
	}

}
