/*
 * Collects voltura readings per reseller and writes them as semicolon-separated CSV files, one
 * file for each reseller code. findToExport goes through each company's Misure and looks up each
 * POD in the status PodMap. It runs the handleKX visitor and, unless the POD waits for SNM, lets
 * the subclass's handleMisura act before it files a MisuraNonorariaPod under the reseller code.
 * exportVnos takes the map that findToExport returns and writes one file per entry, recording each
 * written reading in a fresh StatusTransaction. Failures of a single reading are reported through
 * the TalkManager and stored as suspended or obsolete results, and the loops go on.
 */
package biz.pelvadex.prebilling.services.volture;

import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.PodMap;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisuraD65;
import biz.pelvadex.prebilling.model.misure.MisuraNonoraria;
import biz.pelvadex.prebilling.model.misure.MisuraNonorariaPod;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.misure.Misure;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.DuplicatePivException;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.AbstractExportNoCrmService;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodCheckException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodInvalidoException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodObsoletoException;
import biz.pelvadex.prebilling.services.volture.model.Voltura;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;
import org.lanbenex.pelvadex.structures.safe.SafeMap;
import org.lanbenex.pelvadex.tools.StringUtils;

public abstract class AbstractExportVoltureNoCrmStrategy extends
		AbstractExportNoCrmService {

	/**
	 * Prestazione prefixes for which printPotenza leaves the power columns empty; they are
	 * compared with the upper-cased first two characters of the prestazione.
	 */
	private static final List<String> NO_POTENZA = Arrays.asList("VP", "AV");
	/**
	 * Used both to show sentences to the user and to render their text as the description stored
	 * in each MnoResult.
	 */
	protected final TalkManager talkManager;
	/**
	 * Passed to ConfigurationHelper to choose the reseller's temporary folder that export files
	 * are written into.
	 */
	private final Funzionalita funzionalita;

	/**
	 * Subclass hook that addMisura calls only after handleKX returns true and the POD is not
	 * waiting for SNM. It runs before the reading is added to the export list. Any checked
	 * exception it throws keeps the reading out of the export and becomes a suspended or obsolete
	 * result.
	 */
	protected abstract void handleMisura(Voltura voltura, boolean handleStato,
			StatusTransaction transaction) throws DataNotFoundException,
			StatoPodInvalidoException, StatoPodObsoletoException,
			PraticaAnnullataException, DuplicatePivException;

	public AbstractExportVoltureNoCrmStrategy(Funzionalita funzionalita,
			PrebillingConfiguration configuration, TalkManager talkManager) {
		super(configuration);
		this.funzionalita = funzionalita;
		this.talkManager = talkManager;
	}

	/**
	 * Builds the export map keyed by reseller code, not by the company key of the input. An empty
	 * input gives an empty map. A company missing from the status resellers ends the whole call
	 * with a RuntimeException.
	 */
	public Map<String, List<MisuraNonorariaPod>> findToExport(
			Map<String, ? extends Misure<Voltura>> voltureNOCrm,
			ServiceStatus status) {
		final Map<String, List<MisuraNonorariaPod>> misureVoltura = new HashMap<>();

		for (Entry<String, ? extends Misure<Voltura>> entry : voltureNOCrm
				.entrySet()) {
			final String azienda = entry.getKey();
			// The context is set before each company so that later log lines name the company
			// being selected.
			PrebillingContext.setContext(getClass().getSimpleName(),
					"select azienda: " + azienda);
			addToExport(entry, status, misureVoltura);
		}

		return misureVoltura;
	}

	/**
	 * Writes one file per map entry. The &= operator does not short-circuit, so every entry is
	 * still written after an earlier failure, and the result is false if any file could not be
	 * created.
	 */
	public boolean exportVnos(Map<String, List<MisuraNonorariaPod>> mapToExport,
			String partialFileName, String exportMessage, ServiceStatus status) {
		boolean ok = true;

		for (Entry<String, List<MisuraNonorariaPod>> entry : mapToExport
				.entrySet()) {
			final String azienda = entry.getKey();
			PrebillingContext.setContext(getClass().getSimpleName(),
					"export azienda: " + azienda);
			final List<MisuraNonorariaPod> misure = entry.getValue();
			ok &= exportVnos(partialFileName, exportMessage, azienda, status,
					misure);
		}

		return ok;
	}

	/**
	 * The file name is partialFileName + azienda + "-" + timestamp + ".csv" inside the reseller's
	 * temporary folder. For example, prefix "VNO-" and company "X1" give "VNO-X1-<timestamp>.csv".
	 * An empty misure still produces a file holding only the header line.
	 */
	public boolean exportVnos(String partialFileName, String exportMessage,
			String azienda, ServiceStatus status,
			Iterable<MisuraNonorariaPod> misure) {
		final String idEsecuzione = status.getIdEsecuzione();

		final File folder = ConfigurationHelper.getResellerTmpImportFolder(
				configuration, idEsecuzione, azienda, funzionalita);
		final String timestamp = timestampFormat.format(new Date());
		final String fileName = partialFileName + azienda + "-" + timestamp
				+ ".csv";
		final File file = new File(folder, fileName);
		boolean ok = true;

		try {
			final PrintWriter writer = new PrintWriter(file);
			try {
				writer.println("D65;POD;DATAEVASIO;MATRICOLA1");
				print(misure, writer, status);
			} finally {
				// Closing in finally releases the file even when an exception escapes print.
				writer.close();
			}
		} catch (FileNotFoundException exc) {
			Warning sentence = new Warning(exportMessage, "file.createFailed");
			sentence.setCss("alert-danger");
			sentence.addParam(file.getAbsolutePath());
			talkManager.addSentence(sentence);
			ok = false;
		}

		return ok;
	}

	/**
	 * The reseller's handleStato flag applies to every voltura of this company. Misure is iterated
	 * as a sequence of Voltura lists.
	 */
	private void addToExport(Entry<String, ? extends Misure<Voltura>> entry,
			ServiceStatus status,
			final Map<String, List<MisuraNonorariaPod>> misureVoltura) {
		final String azienda = entry.getKey();
		final SafeMap<String, Reseller> resellers = status.getResellers();
		try {
			final Reseller reseller = resellers.get(azienda);
			final boolean handleStato = reseller.isHandleStato();
			final Misure<Voltura> misure = entry.getValue();
			for (List<Voltura> volture : misure) {
				addToExport(volture, reseller, handleStato, status,
						misureVoltura);
			}
		} catch (DataNotFoundException exc) {
			// Wrapping in RuntimeException aborts findToExport for all remaining companies.
			throw new RuntimeException(exc);
		}
	}

	/**
	 * Each reading gets its own StatusTransaction keyed by its POD's company. recordStatoMisura
	 * and addLettura run only when the row is written without a RuntimeException. Otherwise the
	 * reading is suspended on the status with EXCLUDING_ERROR.
	 */
	private void print(Iterable<MisuraNonorariaPod> misure, PrintWriter writer,
			ServiceStatus status) {
		for (MisuraNonorariaPod vno : misure) {
			final Pod pod = vno.getPod();
			final String codicePod = pod.getCodice();
			final String azienda = pod.getAzienda();
			final MisuraNonoraria misura = vno.getMisura();
			try {
				StatusTransaction transaction = new StatusTransaction(azienda,
						status, configuration);
				exportVno(writer, vno, transaction);
				recordStatoMisura(status, misura);
				status.addLettura(misura);
			} catch (RuntimeException exc) {
				final String descrizione = StrategyHelper
						.handleRuntimeException(exc, codicePod,
								"export.volture.no.crm", talkManager, status);
				final MnoResult result = new MnoResult(misura,
						ErroriElaborazione.EXCLUDING_ERROR, descrizione);
				status.addVnoSospeso(result);
			}
		}
	}

	/**
	 * Empty hook called after each exported row. Subclasses may override it to record the
	 * reading's state.
	 */
	protected void recordStatoMisura(ServiceStatus status,
			MisuraNonoraria misura) {
		// puo' essere sovrascritta
	}

	/**
	 * Each voltura is handled in its own transaction, so one failing POD does not affect the
	 * others in the list.
	 */
	private void addToExport(final List<Voltura> volture,
			final Reseller reseller, final boolean handleStato,
			final ServiceStatus status,
			final Map<String, List<MisuraNonorariaPod>> misureVoltura) {

		final PodMap podMap = status.getPodMap();
		for (Voltura voltura : volture) {
			final MisuraPod vno = voltura.getMisuraPod();
			final String codicePod = vno.getCodicePod();
			try {
				// The company is not known until the POD is found, so the transaction starts with
				// null and gets it through setAzienda.
				StatusTransaction transaction = new StatusTransaction(null,
						status, configuration);
				final String className = this.getClass().getSimpleName();
				PrebillingContext.setContext(className, "pod: " + codicePod);
				final Pod pod = podMap.get(codicePod);
				final String azienda = pod.getAzienda();
				transaction.setAzienda(azienda);
				addMisura(voltura, pod, reseller, handleStato, transaction,
						misureVoltura);
				// Reached only when addMisura returns. addMisura records its own checked failures
				// on the transaction, so those results are committed as well.
				transaction.commit(codicePod);
			} catch (RuntimeException exc) {
				final String descrizione = StrategyHelper
						.handleRuntimeException(exc, codicePod,
								"export.volture.no.crm", talkManager, status);
				final MisuraNonoraria misura = voltura.getMisuraPod();
				final MnoResult result = new MnoResult(misura,
						ErroriElaborazione.EXCLUDING_ERROR, descrizione);
				status.addVnoSospeso(result);
			} catch (DataNotFoundException e) {
				final String message = e.getMessage();
				final String key = e.getKey();
				Warning sentence = new Warning("export.volture.no.crm", message);
				sentence.setCss("alert-danger");
				sentence.addParam(key);
				talkManager.addSentence(sentence);
				final String descrizione = talkManager.getMessage(sentence);
				status.addVnoSospeso(new MnoResult(vno,
						ErroriElaborazione.POD_NOTFOUND, descrizione));
			}
		}
	}

	/**
	 * Sorts one voltura into one outcome: skipped by handleKX, suspended while waiting for SNM,
	 * exported with an OK result, or suspended or obsolete after a handleMisura exception. Every
	 * outcome is recorded on the given transaction.
	 */
	private void addMisura(final Voltura voltura, final Pod pod,
			final Reseller reseller, final boolean handleStato,
			StatusTransaction transaction,
			final Map<String, List<MisuraNonorariaPod>> misureVoltura) {

		final MisuraD65 vno = voltura.getMisuraPod();
		final String codicePod = vno.getCodicePod();
		try {
			// When handleKX returns false, this method records nothing for the reading and does
			// not export it.
			if (handleKX(pod, vno, transaction)) {
				// A POD waiting for SNM is suspended as INATTESA_SNM with a warning and is not
				// exported.
				if (pod.isAttesaSnm()) {
					Warning sentence = new Warning("export.volture.no.crm",
							"attesa.snm");
					sentence.addParam(codicePod);
					sentence.setCss("alert-warning");
					talkManager.addSentence(sentence);
					final String descrizione = talkManager
							.getMessage(sentence);
					transaction.addVnoSospeso(new MnoResult(vno,
							ErroriElaborazione.INATTESA_SNM, descrizione));
				} else {
					// Readings are grouped by the reseller's code, not by the POD's own company.
					String azienda = reseller.getCodice();
					List<MisuraNonorariaPod> misureAzienda = misureVoltura
							.get(azienda);
					// The list is created and stored before handleMisura runs, so the reseller key
					// exists even if handleMisura throws. exportVnos would then write a
					// header-only file for it.
					if (misureAzienda == null) {
						misureAzienda = new ArrayList<MisuraNonorariaPod>();
						misureVoltura.put(azienda, misureAzienda);
					}
					// If this throws, the reading is not added and no OK result or count is
					// recorded.
					handleMisura(voltura, handleStato, transaction);
					final String prestazione = voltura.getPrestazione();
					final MisuraNonorariaPod misuraNonorariaPod = new MisuraNonorariaPod(
							prestazione, pod, vno);
					misureAzienda.add(misuraNonorariaPod);
					final MnoResult result = new MnoResult(vno,
							ErroriElaborazione.OK, "");
					transaction.addVnoElaborato(result);
					final String label = vno.getCountLabel();
					// The processed count is kept per label of the reading.
					transaction.count(label);
				}
			}
		} catch (DataNotFoundException | DuplicatePivException exc) {
			final String message = exc.getMessage();
			Sentence sentence = new Message("export.volture.no.crm", message);
			final String key = exc.getKey();
			sentence.addParam(codicePod + " - " + key);
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			final String descrizione = talkManager.getMessage(sentence);
			MnoResult result = new MnoResult(vno,
					ErroriElaborazione.SQL_ERROR, descrizione);
			transaction.addVnoSospeso(result);
		} catch (StatoPodCheckException exc) {
			final String message = exc.getMessage();
			Sentence sentence = new Message("export.volture.no.crm", message);
			sentence.addParam(codicePod);
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			final String descrizione = talkManager.getMessage(sentence);
			MnoResult result = new MnoResult(vno,
					ErroriElaborazione.SQL_ERROR, descrizione);
			transaction.addVnoSospeso(result);
		} catch (PraticaAnnullataException exc) {
			final String message = exc.getMessage();
			final String prestazione = exc.getSpecification();
			Sentence sentence = new Message("export.volture.no.crm", message);
			sentence.addParam(codicePod);
			sentence.addParam(prestazione);
			final ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
			talkManager.addSentence(sentence);
			final String descrizione = talkManager.getMessage(sentence);
			MnoResult result = new MnoResult(vno, errore, descrizione);
			transaction.addVnoObsoleto(result);
		}
	}

	/**
	 * The reading dispatches itself to the visitor, which gets the POD and the transaction. The
	 * verdict is whatever isOk reports after accept.
	 */
	private boolean handleKX(Pod pod, MisuraD65 misura,
			StatusTransaction transaction) {
		final HandleKXVisitor visitor = new HandleKXVisitor(pod, transaction,
				talkManager);
		misura.accept(visitor);
		return visitor.isOk();
	}

	/**
	 * Records the reading as OK and counts it before writing its row. It then decides which
	 * quantity blocks printMno fills.
	 */
	private void exportVno(PrintWriter writer, MisuraNonorariaPod misuraPod,
			StatusTransaction transaction) {
		final Pod pod = misuraPod.getPod();
		final MisuraNonoraria misura = misuraPod.getMisura();
		MisuraNonoraria vno = misura;

		transaction.addVnoElaborato(new MnoResult(vno, ErroriElaborazione.OK,
				""));
		final String label = vno.getCountLabel();
		transaction.count(label);

		boolean attiva;
		boolean reattiva;
		boolean potenza;

		// For an aligned POD the reading's own contents decide the blocks. Otherwise the POD's
		// configuration at the reading date decides them.
		if (pod.isAllineato()) {
			attiva = vno.hasAttiva();
			reattiva = vno.hasReattiva();
			potenza = vno.hasPotenza();
		} else {
			final Date date = misura.getDataMisura();
			attiva = pod.isMisuraAttiva(date);
			reattiva = pod.isMisuraReattiva(date);
			potenza = pod.isMisuraPotenza(date);
		}

		String prestazione = misuraPod.getPrestazione();
		// The prestazione is cut at the first underscore, so "VNO_2" becomes "VNO". This cut value
		// is printed and also used for the NO_POTENZA check.
		if (prestazione.contains("_")) {
			prestazione = prestazione.substring(0, prestazione.indexOf("_"));
		}
		double[] lastAttiva = pod.getLastAttiva();
		double[] lastReattiva = pod.getLastReattiva();
		double potContrattuale = pod.getPotImp();
		double potDisponibile = pod.getPotDisponibile();

		// codiceTariffa and servizioTutela are passed as empty strings, so those columns stay
		// empty.
		printMno(writer, prestazione, vno, "", "", attiva, reattiva, potenza,
				lastAttiva, lastReattiva, potContrattuale, potDisponibile);
	}

	/**
	 * Scrive la lettura
	 */
	private void printMno(final PrintWriter writer, final String prestazione,
			final MisuraNonoraria mno, final String codiceTariffa,
			final String servizioTutela, final boolean attiva,
			final boolean reattiva, final boolean potenza,
			final double[] lastAttiva, final double[] lastReattiva,
			final double potContrattuale, final double potDisponibile) {
		// The K factors of the reading are used to get, from the configuration, the number of
		// digits for each quantity.
		double ka = StrategyHelper.getK(mno.getKa());
		double kr = StrategyHelper.getK(mno.getKr());
		double kp = StrategyHelper.getK(mno.getKp());

		final int nCifreAttiva = configuration.getNCifreAttiva(ka);
		final int nCifreReattiva = configuration.getNCifreReattiva(kr);
		final int nCifrePotenza = configuration.getNCifrePotenza(kp);

		// D65
		writer.print(";");

		// POD
		String codicePod = mno.getCodicePod();
		// Trimmed so that padding in the stored POD code does not reach the file.
		writer.print(codicePod.trim());
		writer.print(";");

		// Utilizzo la data di voltura salvo quando non è specificata,
		// in quel caso utilizzo la data misura
		Date dataVoltura = mno.getDataVoltura();
		if (dataVoltura == null) {
			dataVoltura = mno.getDataMisura();
		}
		writer.print(dataFormat.format(dataVoltura));
		writer.print(";");

		// This field is always left empty.
		writer.print(";");

		// Each quantity block is always six fields. When present, it is three empty fields
		// followed by three values: mono readings write EAM and two empty fields, while the others
		// write F1, F2 and F3. When absent it is ";;;;;;".
		if (attiva) {
			writer.print(";");
			writer.print(";");
			writer.print(";");
			/* se mono, solo F1 */
			double lastAttivaF1 = lastAttiva[FasciaOraria.F1.ordinal()];
			if (mno.getTrattamento().isMono()) {
				// EAM
				String eam = mno.getEAM();
				String eAM = getDato(eam, DECIMAL_FORMAT_MISURE, lastAttivaF1,
						nCifreAttiva);
				writer.print(eAM);
				writer.print(";");
				writer.print(";");
				writer.print(";");
			} else {
				// EAF1
				String eaf1 = mno.getEAF1();
				String eaF1 = getDato(eaf1, DECIMAL_FORMAT_MISURE, lastAttivaF1,
						nCifreAttiva);
				writer.print(eaF1);
				writer.print(";");

				// EAF2
				String eaf2 = mno.getEAF2();
				double lastAttivaF2 = lastAttiva[FasciaOraria.F2.ordinal()];
				String eaF2 = getDato(eaf2, DECIMAL_FORMAT_MISURE, lastAttivaF2,
						nCifreAttiva);
				writer.print(eaF2);
				writer.print(";");

				// EAF3
				String eaf3 = mno.getEAF3();
				double lastAttivaF3 = lastAttiva[FasciaOraria.F3.ordinal()];
				String eaF3 = getDato(eaf3, DECIMAL_FORMAT_MISURE, lastAttivaF3,
						nCifreAttiva);
				writer.print(eaF3);
				writer.print(";");
			}
		} else {
			writer.print(";;;;;;");
		}
		writer.print(";");

		// Same six-field layout as the active block, using the ERM or ERF values and the last
		// reactive readings.
		if (reattiva) {
			/* quando reattiva */
			writer.print(";");
			writer.print(";");
			writer.print(";");

			double lastReativaF1 = lastReattiva[FasciaOraria.F1.ordinal()];
			if (mno.getTrattamento().isMono()) {
				// ERM
				String erm = mno.getERM();
				String erM = getDato(erm, DECIMAL_FORMAT_MISURE, lastReativaF1,
						nCifreReattiva);
				writer.print(erM);
				writer.print(";");
				writer.print(";");
				writer.print(";");
			} else {
				// ERF1
				String erF1 = getDato(mno.getERF1(), DECIMAL_FORMAT_MISURE,
						lastReativaF1, nCifreReattiva);
				writer.print(erF1);
				writer.print(";");

				// ERF2
				double lastReattivaF2 = lastReattiva[FasciaOraria.F2.ordinal()];
				String erF2 = getDato(mno.getERF2(), DECIMAL_FORMAT_MISURE,
						lastReattivaF2, nCifreReattiva);
				writer.print(erF2);
				writer.print(";");

				// ERF3
				double lastReattivaF3 = lastReattiva[FasciaOraria.F3.ordinal()];
				String erF3 = getDato(mno.getERF3(), DECIMAL_FORMAT_MISURE,
						lastReattivaF3, nCifreReattiva);
				writer.print(erF3);
				writer.print(";");
			}
		} else {
			writer.print(";;;;;;");
		}
		writer.print(";");

		// Power values are formatted from both the original string and the numeric value. The
		// value 0.0 stands where the energy blocks pass the last reading.
		if (potenza) {
			writer.print(";");
			writer.print(";");
			writer.print(";");

			if (mno.getTrattamento().isMono()) {
				// PM
				String potMOrig = mno.getPotMOrig();
				double potMValue = mno.getPotMValue();
				String potM = getDato(potMOrig, potMValue,
						DECIMAL_FORMAT_MISURE, 0.0,
						nCifrePotenza);
				writer.print(potM);
				writer.print(";");
				writer.print(";");
				writer.print(";");
			} else {
				// PF1
				String potF1Orig = mno.getPotF1Orig();
				double potF1Value = mno.getPotF1Value();
				String potF1 = getDato(potF1Orig, potF1Value,
						DECIMAL_FORMAT_MISURE, 0.0, nCifrePotenza);
				writer.print(potF1);
				writer.print(";");

				// PF2
				String potF2Orig = mno.getPotF2Orig();
				double potF2Value = mno.getPotF2Value();
				String potF2 = getDato(potF2Orig, potF2Value,
						DECIMAL_FORMAT_MISURE, 0.0, nCifrePotenza);
				writer.print(potF2);
				writer.print(";");

				// PF3
				String potF3String = mno.getPotF3Orig();
				double potF3Value = mno.getPotF3Value();
				String potF3 = getDato(potF3String, potF3Value,
						DECIMAL_FORMAT_MISURE, 0.0, nCifrePotenza);
				writer.print(potF3);
				writer.print(";");
			}
		} else {
			writer.print(";;;;;;");
		}

		// EaCF1;EaCF2;EaCF3
		writer.print(";");

		Misura misura = mno.getMisura();

		// The commercial block writes the net value per band through the getDato form that takes
		// no digit count.
		if (misura.hasCommerciale()) {
			writer.print(";");
			writer.print(";");
			writer.print(";");

			// eaf1
			String EaF1 = getDato(misura.getCommerciale(FasciaOraria.F1)
					.getNetto(), DECIMAL_FORMAT_MISURE, 0.0);
			writer.print(EaF1);
			writer.print(";");
			// eaf2
			String EaF2 = getDato(misura.getCommerciale(FasciaOraria.F2)
					.getNetto(), DECIMAL_FORMAT_MISURE, 0.0);
			writer.print(EaF2);
			writer.print(";");
			// EaF3
			String EaF3 = getDato(misura.getCommerciale(FasciaOraria.F3)
					.getNetto(), DECIMAL_FORMAT_MISURE, 0.0);
			writer.print(EaF3);
			writer.print(";");

		} else {
			writer.print(";;;;;;");
		}

		// TRATTAMENTO
		writer.print(mno.getTrattamento().getFasce());
		// The two empty fields that follow keep the column positions fixed.
		writer.print(";");

		writer.print(";");

		writer.print(";");

		// kaSegnale
		if (attiva) { // se attiva
			String kaSegnale = mno.getKaSegnale();
			writer.print(getDato(kaSegnale, DECIMAL_FORMAT_K_OUT, 0.0, 0));
		}
		writer.print(";");

		writer.print(";");
		// The prestazione written here is the one cut at the underscore.
		writer.print(prestazione);
		writer.print(";");

		// kr se reattiva
		if (reattiva) {
			String krSegnale = mno.getKrSegnale();
			writer.print(getDato(krSegnale, DECIMAL_FORMAT_K_OUT, 0.0, 0));
		}
		writer.print(";");

		// kp se potenza
		if (potenza) {
			String kpSegnale = mno.getKpSegnale();
			writer.print(getDato(kpSegnale, DECIMAL_FORMAT_K_OUT, 0.0, 0));
		}
		writer.print(";");

		String tipoDato = mno.getTipoDato();
		// An empty data type defaults to "E".
		writer.print(StringUtils.isEmpty(tipoDato) ? "E" : tipoDato);
		writer.print(";");

		writer.print(codiceTariffa.trim());
		writer.print(";");
		writer.print(servizioTutela.trim());
		writer.print(";");
		// Here the trattamento is printed through its string form, while the earlier column uses
		// getFasce.
		writer.print(mno.getTrattamento());
		writer.print(";");
		writer.print(mno.getTensione().trim());
		writer.print(";");
		// Each power column is left empty for prestazioni in NO_POTENZA.
		printPotenza(writer, prestazione, potContrattuale);
		// potenza contrattuale
		writer.print(";");

		printPotenza(writer, prestazione, potDisponibile);
		// potenza disponibile
		writer.print(";");

		// Every row ends with "*" after the last separator.
		writer.println("*");
	}

	/**
	 * For example, "vp01" becomes "VP" and is suppressed, while "PNO" gives "PN" and the power is
	 * formatted. The prestazione must have at least two characters.
	 */
	private static void printPotenza(final PrintWriter writer,
			final String prestazione, final double potenza) {
		if (!NO_POTENZA.contains(prestazione.toUpperCase().substring(0, 2))) {
			writer.print(DECIMAL_FORMAT_OUT.format(potenza));
		}
	}
}
