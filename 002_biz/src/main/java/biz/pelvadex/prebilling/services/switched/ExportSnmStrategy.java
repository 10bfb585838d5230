/*
 * Exports switch-in non-hourly measures (the "snms" of the status) into one gestfile16-style text
 * file per reseller azienda. The public execute first runs the stato-pod check, then createMap
 * groups each POD's measures under the POD's azienda after KX handling and an "atteso" check. For
 * each azienda, findToExport applies the reseller's stato handling inside a StatusTransaction per
 * POD, and the static execute writes the file with one committed transaction per measure. A
 * failing POD or measure is recorded on the status as sospeso or obsoleto rather than stopping the
 * run, while file creation failures and the two check exceptions turn the result false.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.PodMap;
import biz.pelvadex.prebilling.model.misure.ExtendedMnos;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisuraNonoraria;
import biz.pelvadex.prebilling.model.misure.MisuraNonorariaPod;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.SegnaleNotHandledException;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.GestFile16Helper;
import biz.pelvadex.prebilling.services.common.PrestazioneNotFoundException;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodCheckException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.exceptions.KeyException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;
import org.lanbenex.pelvadex.structures.listmap.ListMapKey;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

public class ExportSnmStrategy implements ServiceStrategy {
	
	private final TalkManager talkManager;
	private final PrebillingConfiguration configuration;
	private final Funzionalita funzionalita;
	/**
	 * Built once in the constructor with CHECK_FLUSSI and "SE1"; the same handler runs the initial
	 * check, the per-measure stato handling and the recording of sospesi.
	 */
	private final SwitchStatoPodHandler statoPodHandler;
	private final DateFormat timestampFormat;

	public ExportSnmStrategy(Funzionalita funzionalita,
			PrebillingConfiguration configuration, 
			MisureDao misureDao, TalkManager talkManager) {
		this.funzionalita = funzionalita;
		this.talkManager = talkManager;
		this.configuration = configuration;
		this.statoPodHandler = new SnmStatoPodHandler(misureDao, SwitchStatoPodHandler.CHECK_FLUSSI, "SE1");
		this.timestampFormat = CommonHelper.getTimestampFormat();
	}

	@Override
	public boolean execute(ServiceStatus status) {
		boolean ok;
		try {
			SafeListMap<String, Prestazione> prestazioni = status.getPrestazioni();
			// Runs before any grouping; a SegnaleNotHandledException or
			// PrestazioneNotFoundException thrown here skips every file and the method returns
			// false with a warning.
			statoPodHandler.check(prestazioni);
			

			Set<String> tarDisDom = configuration.getTarDisDom();
			
			ListMapKey<String, Mno> snms = status.getSnms();
			PodMap pods = status.getPodMap();
			// Keyed by azienda; each list holds one ExtendedMnos per POD, built by insertMno.
			Map<String, List<ExtendedMnos>> mapMno = new HashMap<>();
			
			createMap(snms, pods, mapMno, status);
			// Starts true and is ANDed with each azienda's file result, so one failed file makes
			// the whole result false while the remaining aziende are still written.
			ok = true;
			
			// HashMap iteration order is unspecified, so the aziende, and their files, are
			// processed in no fixed order.
			for (Map.Entry<String, List<ExtendedMnos>> entry : mapMno.entrySet()) {
				String azienda = entry.getKey();
				List<ExtendedMnos> value = entry.getValue();
				// PODs rejected here are left out, so toExport can be empty; the static execute
				// then creates no file and still reports success.
				List<MisuraNonorariaPod> toExport = findToExport(value, status);
				String context = getClass().getSimpleName();
				ok &= execute(context, funzionalita, azienda, toExport, status, tarDisDom,
						timestampFormat, configuration, talkManager);
			}

		} catch (SegnaleNotHandledException exc) {
			Warning sentence = new Warning("export.snm.strategy", "segnale.nothandled");
			sentence.setCss("alert-danger");
			Prestazione prestazione = exc.getPrestazione();
			sentence.addParam(prestazione.getKey());
			talkManager.addSentence(sentence);
			ok = false;
		} catch (PrestazioneNotFoundException exc) {
			Warning sentence = new Warning("export.snm.strategy", "prestazione.notfound");
			sentence.setCss("alert-danger");
			sentence.addParam(exc.getKey());
			talkManager.addSentence(sentence);
			ok = false;
		}
		return ok;
	}
	
	/**
	 * Being static, it works only from its arguments. Example: azienda "A1" and a formatted
	 * timestamp T give "switch-snm-misure-A1-T.txt" in this run's reseller temp import folder. A
	 * RuntimeException on one measure is caught per measure, so only a file that cannot be opened
	 * returns false.
	 */
	public static boolean execute(String context, Funzionalita funzionalita, String azienda,
			List<MisuraNonorariaPod> misure, ServiceStatus status, Set<String> tarDisDom,
			DateFormat timestampFormat, PrebillingConfiguration configuration,
			TalkManager talkManager) {
		PrebillingContext.setContext(context, "azienda: " + azienda);
		String idEsecuzione = status.getIdEsecuzione();
		File folder = ConfigurationHelper.getResellerTmpImportFolder(configuration, idEsecuzione, azienda, funzionalita);
		String timestamp = timestampFormat.format(new Date());
		String fileName = "switch-snm-misure-" + azienda + "-" + timestamp + ".txt";
		File file = new File(folder, fileName);
		boolean ok;
		try {
			// With no measures, no file and no header are written.
			if (!misure.isEmpty()) {
				PrintWriter writer = new PrintWriter(file);
				int lunghezzaMatricola = configuration.getLunghezzaMatricola();
				GestFile16Helper.printGestFile16Header(writer, "", lunghezzaMatricola);
				for (MisuraNonorariaPod misura : misure) {
					Pod pod = misura.getPod();
					String codicePod = pod.getCodice();
					PrebillingContext.setContext("ExportSnmStrategy.execute", "pod: " + codicePod);
					try {
						// One transaction per measure: the OK result and count are added to it and
						// committed under the POD code only after the record is written. On a
						// RuntimeException the commit is skipped and the measure goes straight to
						// the status as sospeso with EXCLUDING_ERROR.
						StatusTransaction transaction = new StatusTransaction(azienda, status, configuration);
						transaction.setAzienda(azienda);
						execute(transaction, tarDisDom, writer, misura, configuration);
						transaction.commit(codicePod);
					} catch (RuntimeException exc) {
						String description = StrategyHelper.handleRuntimeException(exc, codicePod, 
								"export.snm.strategy", talkManager, status);
						MisuraNonoraria snm = misura.getMisura();
						MnoResult result = new MnoResult(snm, ErroriElaborazione.EXCLUDING_ERROR, description);
						status.addSnmSospeso(result);
					}
				}
				// Closing flushes the header and every record written above into the file.
				writer.close();
			}
			ok = true;
		} catch (FileNotFoundException exc) {
			Warning sentence = new Warning("export.snm.strategy", "file.createFailed");
			sentence.setCss("alert-danger");
			sentence.addParam(file.getAbsolutePath());
			talkManager.addSentence(sentence);
			ok = false;
		}
		return ok;
	}

	/**
	 * Writes one "G" record for the measure against a zero previous reading, with the reattiva
	 * flag chosen from the POD and the tarDisDom set. It then records an OK result and increments
	 * the measure's count label in the caller's transaction.
	 */
	private static void execute(StatusTransaction transaction, Set<String> tarDisDom, PrintWriter writer,
			MisuraNonorariaPod mnoPod, PrebillingConfiguration configuration) {
		Pod pod = mnoPod.getPod();
		MisuraNonoraria mno = mnoPod.getMisura();
		boolean checkReattiva = StrategyHelper.checkReattiva(pod, tarDisDom);
		
		Misura misura = mno.getMisura();
		int nFasce = misura.getFasce();
		String codiceFlusso = mno.getCodiceFlusso();
		Set<String> id = mno.getId();
		// The zero baseline takes the measure's band count, flusso code and ids, so the previous
		// and current readings have matching fasce.
		Misura misAnte = GestFile16Helper.buildMisuraZero(nFasce, codiceFlusso, id);
		GestFile16Helper.writeMisura(writer, pod, misAnte, mno, "G", configuration, checkReattiva);
		transaction.addSnmElaborato(new MnoResult(mno, ErroriElaborazione.OK, ""));
		String label = mno.getCountLabel();
		transaction.count(label);
		
	}
		
	/**
	 * Opens one transaction per POD, under the POD's own azienda, and commits it with the POD
	 * code. If a RuntimeException escapes, every measure of that POD is added directly to the
	 * status as sospeso with EXCLUDING_ERROR.
	 */
	private List<MisuraNonorariaPod> findToExport(List<ExtendedMnos> snmList, ServiceStatus status) {
		SafeMap<String, Reseller> resellers = status.getResellers();
		List<MisuraNonorariaPod> toExport = new ArrayList<>();
		for (ExtendedMnos eSnm : snmList) {
			Pod pod = eSnm.getPod();
			String azienda = pod.getAzienda();
			try {
				StatusTransaction transaction = new StatusTransaction(azienda, status, configuration);
				findToExport(transaction, resellers, toExport, eSnm);
				String codicePod = pod.getCodice();
				transaction.commit(codicePod);
			} catch (RuntimeException exc) {
				String codicePod = pod.getCodice();
				String descrizione = StrategyHelper.handleRuntimeException(exc, codicePod,
						"export.snm.strategy", talkManager, status);
				for (Mno snm : eSnm.getMnos()) {
					MnoResult result = new MnoResult(snm, ErroriElaborazione.EXCLUDING_ERROR, descrizione);
					status.addSnmSospeso(result);
				}

			}

		}
		return toExport;
	}

	/**
	 * Measures collect in podExport and reach toExport only after the whole loop succeeds, so an
	 * exception on any measure drops the entire POD with no partial export. Stato handling runs
	 * only for resellers flagged with handleStato.
	 */
	private void findToExport(StatusTransaction transaction, SafeMap<String, Reseller> resellers, 
			List<MisuraNonorariaPod> toExport, ExtendedMnos eSnm) {
		List<Mno> listSnms = eSnm.getMnos();
		Pod pod = eSnm.getPod();
		PrebillingContext.setContext(this.getClass().getSimpleName(), "pod: " + pod.getCodice());
		try {
			List<MisuraNonorariaPod> podExport = new ArrayList<>();
			for (Mno snm : listSnms) {
				String azienda = pod.getAzienda();
				Reseller reseller = resellers.get(azienda);
				boolean handleStato = reseller.isHandleStato();
				// Every measure is stamped with the POD's azienda before any stato handling sees
				// it.
				snm.setCdaziend(azienda);
				MisuraNonorariaPod misuraNonorariaPod = new MisuraNonorariaPod(null, pod, snm);
				if (handleStato) {
					statoPodHandler.handleStato(snm, transaction);
				}
				podExport.add(misuraNonorariaPod);
			}
			toExport.addAll(podExport);
		} catch (DataNotFoundException exc) {
			handleException(transaction, listSnms, exc);
		} catch (StatoPodCheckException exc) {
			handleException(transaction, listSnms, exc);
		} catch (PraticaAnnullataException exc) {
			String message = exc.getMessage();
			String key = exc.getKey();
			Sentence sentence = new Message("export.snm.strategy", message);
			sentence.setCss("alert-danger");
			sentence.addParam(key);
			String descrizione = talkManager.getMessage(sentence);
			for (Mno snm : listSnms) {
				MnoResult result = new MnoResult(snm, ErroriElaborazione.RESELLER_NOT_FOUND, descrizione);
				transaction.addSnmObsoleto(result);
			}
		}
	}

	/**
	 * Shows the exception's message keyed by its key, reuses that text as the description, and
	 * marks each measure sospeso through the handler with RESELLER_NOT_FOUND, whatever the
	 * exception type.
	 */
	private void handleException(StatusTransaction transaction, 
			List<Mno> listSnms, KeyException exc) {
		String message = exc.getMessage();
		String key = exc.getKey();
		Sentence sentence = new Message("export.snm.strategy", message);
		sentence.setCss("alert-danger");
		sentence.addParam(key);
		talkManager.addSentence(sentence);
		
		String descrizione = talkManager.getMessage(sentence);
		for (Mno snm : listSnms) {
			statoPodHandler.addSospeso(transaction, snm, ErroriElaborazione.RESELLER_NOT_FOUND, descrizione);
		}
	}
	
	/**
	 * Sets the context per POD code so that messages raised by the inner createMap carry the POD
	 * being grouped.
	 */
	private void createMap(ListMapKey<String, Mno> snms, PodMap pods,
			Map<String, List<ExtendedMnos>> mapMno, ServiceStatus status) {
		for (Map.Entry<String, List<Mno>> entry : snms.entrySet()) {
			String codicePod = entry.getKey();
			PrebillingContext.setContext("ExportSnmStrategy.createMap", "pod: " + codicePod);
			List<Mno> mnoList = entry.getValue();
			createMap(pods, mapMno, mnoList, codicePod, status);
		}
	}
	
	/**
	 * Empty lists are skipped entirely. The order is POD lookup, KX handling of every measure, the
	 * atteso check, then grouping. A DataNotFoundException from any step leaves the POD ungrouped,
	 * and each of its measures becomes sospeso with the error that StrategyHelper derives from the
	 * exception.
	 */
	private void createMap(PodMap pods, Map<String, List<ExtendedMnos>> mapMno,
			List<Mno> mnoList, String codicePod, ServiceStatus status) {
		if (!mnoList.isEmpty()) {
			try {
				Pod pod = pods.get(codicePod);
				handleKX(pod, mnoList);
				// Only the first measure's date decides the atteso check; the isEmpty test above
				// guarantees it exists.
				Date firstDate = getFirstDate(mnoList);
				checkAtteso(pod, firstDate);
				insertMno(mapMno, mnoList, pod);
			} catch (DataNotFoundException exc) {
				String message = exc.getMessage();
				String key = exc.getKey();
				Warning sentence = new Warning("export.snm.strategy", message);
				sentence.addParam(key);
				ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
				talkManager.addSentence(sentence);
				String descrizione = talkManager.getMessage(sentence);
				for (Mno mno : mnoList) {
					MnoResult result = new MnoResult(mno, errore, descrizione);
					status.addSnmSospeso(result);
				}
			}
		}
	}

	private static Date getFirstDate(List<Mno> mnoList) {
		return mnoList.get(0).getDataMisura();
	}

	/**
	 * A POD flagged as expecting SNM always passes. Otherwise, a POD that is not hourly on that
	 * date fails with SNM_NON_ATTESO, and an hourly POD that is not a new supply fails with
	 * SNM_FORNITURA_ORARIA. The error's ordinal travels inside the exception.
	 */
	private static void checkAtteso(Pod pod, Date date) throws DataNotFoundException {
		if (!pod.isAttesaSnm()){
			if (!pod.isOrario(date)) {
				String codicePod = pod.getCodice();
				int errore = ErroriElaborazione.SNM_NON_ATTESO.ordinal();
				throw new DataNotFoundException("snm.nonatteso", codicePod, errore);
			} else if (!pod.isNuovaFornitura()){
				String codicePod = pod.getCodice();
				int errore = ErroriElaborazione.SNM_FORNITURA_ORARIA.ordinal();
				throw new DataNotFoundException("snm.nuovafornitura", codicePod, errore);
			}
		}
	}
	
	private static void handleKX(Pod pod, List<Mno> mnoList) throws DataNotFoundException {
		for (Mno mno : mnoList) {
			StrategyHelper.handleKX(pod, mno);
		}
	}
	
	/**
	 * Creates the azienda's list on first use; every call appends one ExtendedMnos pairing the POD
	 * with its whole measure list.
	 */
	private static void insertMno(Map<String, List<ExtendedMnos>> mapMno,
			List<Mno> mnoList, Pod pod) {
		String azienda = pod.getAzienda();
		List<ExtendedMnos> eMnos = mapMno.get(azienda);
		if (eMnos == null) {
			eMnos = new ArrayList<>();
			mapMno.put(azienda, eMnos);
		}
		ExtendedMnos eMno = new ExtendedMnos(pod, mnoList);
		eMnos.add(eMno);
	}
}
