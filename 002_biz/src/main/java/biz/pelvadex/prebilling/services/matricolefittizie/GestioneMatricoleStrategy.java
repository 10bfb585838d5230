/*
 * Loads the reseller's pods from giadaDao and builds a new matricola for each one, using the SNF
 * matricola when one exists. It groups the pods that get a non-empty matricola and writes one
 * fixed-width text file per azienda key. It then writes the new matricola to pod state through
 * misureDao, but only for aziende whose reseller handles state. Per-azienda counts of read and
 * handled pods go into the ServiceStatus. A failed file creation or a DataNotFoundException adds a
 * sentence to talkManager and makes execute return false.
 */
package biz.pelvadex.prebilling.services.matricolefittizie;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.utils.ExportHelper;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.PodMatricola;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.common.MatricoleHelper;
import biz.pelvadex.prebilling.web.matricolefittizie.PodGestito;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;
import org.lanbenex.pelvadex.structures.listmap.DefaultListMapKey;
import org.lanbenex.pelvadex.structures.listmap.ListMapKey;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

public class GestioneMatricoleStrategy implements ServiceStrategy {

	/**
	 * Ends the header and every row with CRLF, whatever platform the export runs on.
	 */
	private static final String TERM_DOS = "\r\n";
	private static final String LETTI = "letti";
	private static final String POD_GESTITI = "gestiti";
	/**
	 * Eight digits with no separators (day, month, year), written as the date column of each row.
	 */
	private static final DateFormat OUTPUT_DATE_FORMAT = new SimpleDateFormat("ddMMyyyy");

	private PrebillingConfiguration configuration;
	private GiadaDao giadaDao;
	private TalkManager talkManager;
	private MisureDao misureDao;
	private String resellerCode;
	/**
	 * Used only to stamp export file names, so each azienda file of a run gets the time it was
	 * created.
	 */
	private final DateFormat timestampFormat;

	public GestioneMatricoleStrategy(PrebillingConfiguration configuration, GiadaDao giadaDao, MisureDao misureDao,
			TalkManager talkManager, String resellerCode) {
		this.configuration = configuration;
		this.giadaDao = giadaDao;
		this.misureDao = misureDao;
		this.talkManager = talkManager;
		this.resellerCode = resellerCode;
		this.timestampFormat = CommonHelper.getTimestampFormat();
	}

	@Override
	public boolean execute(ServiceStatus status) {
		List<PodMatricola> pods = giadaDao.getPodMatricolaFittizia(resellerCode);
		ListMapKey<String, PodGestito> podGestiti = buildPodGestiti(pods, status);
		String idEsecuzione = status.getIdEsecuzione();
		// Export runs before the state update; a failed export does not stop the update, it only
		// forces the final result to false.
		boolean ok = exportPodGestiti(podGestiti, idEsecuzione);
		try {
			ok &= updatePodGestiti(podGestiti, status);
		} catch (DataNotFoundException exc) {
			String message = exc.getMessage();
			Sentence sentence = new Message("gestione.matricole", message);
			String key = exc.getKey();
			sentence.addParam(key);
			talkManager.addSentence(sentence);
			ok = false;
		}
		return ok;
	}

	private ListMapKey<String, PodGestito> buildPodGestiti(List<PodMatricola> pods, ServiceStatus status) {
		ListMapKey<String, PodGestito> podGestiti = new DefaultListMapKey<>();
		for (PodMatricola pod : pods) {
			String azienda = pod.getAzienda();
			// Every pod is counted as read, including those skipped below, so letti is always at
			// least gestiti.
			status.count(azienda, LETTI, 1);
			String codicePod = pod.getCodice();
			Date date = pod.getData();
			String matrSnf = getMatrSnf(codicePod, date);
			String matricola = MatricoleHelper.buildMatricola(codicePod, date, matrSnf, giadaDao);
			// An empty matricola means the pod is neither exported nor updated, e.g. 10 pods read
			// with 7 built gives letti 10 and gestiti 7.
			if (!matricola.isEmpty()) {
				PodGestito podGestito = new PodGestito(pod, matricola);
				podGestiti.add(podGestito);
				status.count(azienda, POD_GESTITI, 1);
			}
		}
		return podGestiti;
	}

	private String getMatrSnf(String codicePod, Date date) {

		String matrSnf;
		try {
			Snf snf = misureDao.getSnf(codicePod, date, true);
			matrSnf = snf.getMatrAtt();
		} catch (DataNotFoundException e) {
			matrSnf = "";
		}
		return matrSnf;
	}

	@SuppressWarnings("resource")
	private boolean exportPodGestiti(ListMapKey<String, PodGestito> podGestiti, String idEsecuzione) {
		boolean ok = true;
		// Each entry key is used as the azienda, giving one folder and one file per azienda.
		for (Map.Entry<String, List<PodGestito>> entry : podGestiti.entrySet()) {
			String azienda = entry.getKey();
			List<PodGestito> podGestitiAzienda = entry.getValue();
			File folder = ConfigurationHelper.getResellerTmpImportFolder(configuration, idEsecuzione, azienda,
					Funzionalita.GESTIONE_MATRICOLE);
			String timestamp = this.timestampFormat.format(new Date());
			String fileName = new StringBuilder("gestione-matricole-fittizie-").append(azienda) //
					.append("-").append(timestamp).append(".txt") //
					.toString();
			File outFile = new File(folder, fileName);
			try {
				exoprtPodGestitiAzienda(podGestitiAzienda, outFile);
			} catch (FileNotFoundException exc) {
				Warning sentence = new Warning("get.applicazioni.strategy", "file.createFailed");
				sentence.setCss("alert-danger");
				sentence.addParam(fileName);
				talkManager.addSentence(sentence);
				ok = false;
			}
		}
		return ok;
	}

	private boolean updatePodGestiti(ListMapKey<String, PodGestito> podGestiti, ServiceStatus status)
			throws DataNotFoundException {
		SafeMap<String, Reseller> resellers = status.getResellers();
		boolean ok = true;
		for (Map.Entry<String, List<PodGestito>> entry : podGestiti.entrySet()) {
			String azienda = entry.getKey();
			Reseller reseller = resellers.get(azienda);
			// When the reseller has handleStato false, its pods are still in the export file but
			// no state is written for them.
			boolean handleStato = reseller.isHandleStato();
			if (handleStato) {
				List<PodGestito> podGestitiAzienda = entry.getValue();
				for (PodGestito podGestito : podGestitiAzienda) {
					PodMatricola pod = podGestito.getPod();
					String codicePod = pod.getCodice();
					String fittizia = pod.getMatricola();
					String matricola = podGestito.getMatricola();
					// Sends the pod code, the matricola already on the pod, and the newly built
					// one.
					this.misureDao.updateMatricolaStatoPod(codicePod, fittizia, matricola);
				}
			}
		}
		// Stays true here; update failures reach the caller only as the thrown
		// DataNotFoundException.
		return ok;
	}

	private void exoprtPodGestitiAzienda(List<PodGestito> podGestitiAzienda, File outFile)
			throws FileNotFoundException {

		// Only opening the file can throw; later PrintWriter write errors are not reported as
		// exceptions.
		PrintWriter writer = new PrintWriter(outFile);
		try {
			printGestFile33Header(writer);
			int lunghezzaMatricola = configuration.getLunghezzaMatricola();
			for (PodGestito podGestito : podGestitiAzienda) {
				// Row layout is '%', the pod code fitted to 30 chars, the 8-digit date, the
				// matricola fitted to the configured length, then '.', so with length L each row
				// has 40 + L characters before CRLF.
				writer.print("%");
				String matricola = podGestito.getMatricola();
				PodMatricola podDate = podGestito.getPod();
				String codice = podDate.getCodice();
				Date data = podDate.getData();
				writer.print(ExportHelper.fixedLength(codice, 30));
				writer.print(OUTPUT_DATE_FORMAT.format(data));
				writer.print(ExportHelper.fixedLength(matricola, lunghezzaMatricola));
				writer.print(".");
				writer.print(TERM_DOS);
			}
		} finally {
			// Closing in finally flushes and releases the file even if a row fails part way.
			writer.close();
		}
	}

	public static void printGestFile33Header(PrintWriter writer) {

		writer.print("@33");
		writer.print(ExportHelper.fixedLength("", 56));
		writer.print(".");
		writer.print(TERM_DOS);
	}
}
