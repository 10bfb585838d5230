/*
 * Writes the realignment pnos as GestFile16 records, with one pair of files per reseller. execute
 * groups all status pods by company. For each company, exportReseller opens a realignment file and
 * a discard file in that reseller's temporary import folder and writes one record per pod to the
 * file the pod qualifies for. Pods drive the loop, so pnos whose pod is not in the pod map are
 * never written. A file that cannot be created makes the overall result false, but the remaining
 * resellers are still exported.
 */
package biz.pelvadex.prebilling.services.riallineamento;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.DefaultPodMap;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisuraNonoraria;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.GestFile16Helper;
import biz.pelvadex.prebilling.util.DefaultMapWriter;
import biz.pelvadex.prebilling.util.MapWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

/**
 * Esporta i pno di riallineamento
 * 
 * 
 */
public class ExportRiallineamentoStrategy implements ServiceStrategy {
	/**
	 * Year and month are used only to build the output file names.
	 */
	private final int anno;
	private final Month mese;
	private final PrebillingConfiguration configuration;
	private final TalkManager talkManager;
	private final Funzionalita funzionalita;
	private final DateFormat timestampFormat;

	/**
	 * Crea un esportazione dei pno di riallineamento
	 * 
	 * @param funzionalita
	 * @param anno
	 * @param mese
	 * @param configuration
	 * @param talkManager
	 */
	public ExportRiallineamentoStrategy(final Funzionalita funzionalita, final int anno,
			final Month mese, final PrebillingConfiguration configuration,
			final TalkManager talkManager) {

		this.funzionalita = funzionalita;
		this.anno = anno;
		this.mese = mese;
		this.configuration = configuration;
		this.talkManager = talkManager;
		this.timestampFormat = CommonHelper.getTimestampFormat();
	}

	/**
	 * Groups pods by company code. The LinkedHashMap keeps companies in the order they are first
	 * met in the pod map, and each list keeps its pods in that order, which becomes the record
	 * order in the files.
	 */
	private static Map<String, List<Pod>> buildPodsMap(final DefaultPodMap pods) {
		final Map<String, List<Pod>> podsMap = new LinkedHashMap<>();
		for (final Pod pod : pods) {
			final String reseller = pod.getAzienda();
			List<Pod> resellerPods = podsMap.get(reseller);
			if (resellerPods == null) {
				resellerPods = new ArrayList<>();
				podsMap.put(reseller, resellerPods);
			}
			resellerPods.add(pod);
		}
		return podsMap;
	}

	@Override
	public boolean execute(final ServiceStatus status) {
		final String idEsecuzione = status.getIdEsecuzione();
		final DefaultPodMap pods = status.getAllPods();
		final SafeMap<String, Mno> pnos = status.getRiallineamentoPnos();
		final Map<String, List<Pod>> podsMap = buildPodsMap(pods);
		boolean ok = true;
		for (final Map.Entry<String, List<Pod>> entry : podsMap.entrySet()) {
			final String reseller = entry.getKey();
			final String strategyName = getClass().getSimpleName();
			PrebillingContext.setContext(strategyName, "azienda: " + reseller);
			final List<Pod> resellerPods = entry.getValue();
			// The &= keeps an earlier false: if reseller A fails and reseller B succeeds, the
			// result stays false, yet every reseller is still processed.
			ok &= exportReseller(idEsecuzione, reseller, resellerPods, pnos);
		}
		return ok;
	}

	private boolean exportReseller(final String idEsecuzione, final String reseller,
			final List<Pod> resellerPods, final SafeMap<String, Mno> pnos) {
		final Set<String> tarDisDom = this.configuration.getTarDisDom();
		final File folder = ConfigurationHelper.getResellerTmpImportFolder(this.configuration,
				idEsecuzione, reseller, this.funzionalita);
		final String timestamp = this.timestampFormat.format(new Date());
		// Names follow reseller-year-monthIndex-timestamp.txt, with a 'riallineamento-' or
		// 'scartati-' prefix. The timestamp is taken again for each reseller.
		final String identificatore = reseller + "-" + this.anno + "-" + this.mese.getIndex()
				+ "-" + timestamp + ".txt";
		final String fileName = "riallineamento-" + identificatore;
		final File file = new File(folder, fileName);
		final File scartati = new File(folder, "scartati-" + fileName);
		boolean ok = true;
		// The discard file is opened first, so if it cannot be created the export file is never
		// created. Try-with-resources closes whichever writers were opened on every exit.
		try (final PrintWriter scartatiWriter = new PrintWriter(scartati);
				final PrintWriter exportWriter = new PrintWriter(file)) {
			final int lunghezzaMatricola = this.configuration.getLunghezzaMatricola();
			// Only the export file gets the header; discarded records are written without one.
			GestFile16Helper.printGestFile16Header(exportWriter, "", lunghezzaMatricola);
			for (final Pod pod : resellerPods) {
				final String codicePod = pod.getCodice();
				final String strategyName = getClass().getSimpleName();
				PrebillingContext.setContext(strategyName, "pod: " + codicePod);
				try {
					// Looked up once per pod; if the lookup throws, the catch below reports the
					// pod and nothing is written for it.
					final Mno pno = pnos.get(codicePod);
					// se il pod è allineato, in azzeramento o c'è un allineamento stretto
					// il pod e la misura vanno scartati
					final Date dataMisura = pno.getDataMisura();
					// A pod reaches the export file only when it is not aligned, not in
					// azzeramento at the measure date, and the strict alignment check below is
					// false. For example, an unaligned pod that is not in azzeramento but passes
					// the strict check still lands in the discard file.
					PrintWriter writer = !pod.isAllineato() && !pod.isAzzeramento( dataMisura )? exportWriter : scartatiWriter;
					if (StrategyHelper.checkAllineamentoStretto(pod, pno, true, tarDisDom)) {
						writer = scartatiWriter;
					}
					final String matricolaAtt = pno.getMatricolaAtt();
					final String matricolaRea = pno.getMatricolaRea();
					final String matricolaPot = pno.getMatricolaPot();
					final String[] matrAnte = { matricolaAtt, matricolaRea, matricolaPot };
					final Misura misAnte = pno.getMisura();
					final boolean checkReattiva = StrategyHelper.checkReattiva(pod, tarDisDom);					
					// The flag is negated: when StrategyHelper.checkReattiva is true for the pod,
					// the written record reports no reactive energy.
					final MisuraNonoraria mno = new RiallMno(pno, !checkReattiva);
					final MapWriter mapWriter = new DefaultMapWriter();
					// Each record is built in a fresh MapWriter and is flushed to the chosen file
					// only after write returns.
					GestFile16Helper.write(pod, false, matrAnte, misAnte, mno, "5", "5", mapWriter,
							this.configuration);
					mapWriter.flush(writer);
				} catch (final DataNotFoundException exc) {
					final Warning sentence = new Warning("export.riallineamento.strategy",
							"pno.notfound");
					sentence.setCss("alert-danger");
					sentence.addParam(codicePod);
					this.talkManager.addSentence(sentence);
				}
			}
			exportWriter.close();
			scartatiWriter.close();
			ok = true;
		} catch (final FileNotFoundException e) {
			final Warning sentence = new Warning("export.riallineamento.strategy",
					"file.createFailed");
			sentence.setCss("alert-danger");
			sentence.addParam(file.getAbsolutePath());
			this.talkManager.addSentence(sentence);
			ok = false;
		}
		return ok;
	}

}
