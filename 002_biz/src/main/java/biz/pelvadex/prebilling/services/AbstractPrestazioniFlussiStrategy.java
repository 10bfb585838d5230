/*
 * Processes the flight practices held in the service status, grouped by key. It first validates
 * the prestazioni through the state handler, then handles each group in turn. For a group it reads
 * the reseller and POD of the first practice and collects that reseller's smis once. For each
 * practice it loads the Mno records matching the POD, practice date, allowed states and this
 * strategy's flows, keeps the one with the highest flow code and marks the others obsolete. A smis
 * installation dated on or before the technical date suspends the practice instead of executing
 * it.
 */
package biz.pelvadex.prebilling.services;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;
import biz.pelvadex.prebilling.model.misure.MappaMisureAzienda;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.MnoPod;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.SegnaleNotHandledException;
import biz.pelvadex.prebilling.services.common.PrestazioneNotFoundException;
import biz.pelvadex.prebilling.services.common.SmisHandlingException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodChecker;
import biz.pelvadex.prebilling.services.letture.MisureAzienda;
import biz.pelvadex.prebilling.services.volture.ExtMno;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.exceptions.KeyException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

public abstract class AbstractPrestazioniFlussiStrategy extends AbstractPrestazioniStrategy {

	/**
	 * One checker instance, created once, is handed to the superclass by every instance.
	 */
	private static final StatoPodChecker<Mno> CHECKER = new PrestazioniStatoPodChecker();
	private final MisureDao misureDao;
	private final List<String> flussi;
	private final List<String> prestazioni;

	@Override
	public boolean execute(ServiceStatus status) {
		try {
			// Runs before any practice is touched, so a failed check leaves the status unchanged
			// and returns false.
			checkPrestazioni(status);
			ListMap<String, PraticaVolo> pivMapList = status.getPiv();
			// Insertion-ordered map filled while practices run and exported as CSV only after
			// every group is done.
			Map<String, ListMap<String, ExtD65>> noCrmMap = new LinkedHashMap<>();
			Set<Entry<String, List<PraticaVolo>>> pivEntrySet = pivMapList.entrySet();
			for (Entry<String, List<PraticaVolo>> entry : pivEntrySet) {
				List<PraticaVolo> pivList = entry.getValue();
				executePod(pivList, noCrmMap, status);
			}
			exportD65Csv(noCrmMap, status);
			return true;
		} catch (DataNotFoundException | SegnaleNotHandledException | PrestazioneNotFoundException exc) {
			String message = exc.getMessage();
			Sentence sentence = new Message(funzionalita.name(), message);
			// The three caught exceptions are read as KeyException, and their key becomes the
			// message parameter.
			String reseller = ((KeyException) exc).getKey();
			sentence.addParam(reseller);
			talkManager.addSentence(sentence);
			return false;
		}
	}

	@Override
	protected void addMnoElaborato(Mno mno, StatusTransaction transaction) {
		MnoResult result = new MnoResult(mno, ErroriElaborazione.OK, "");
		String flusso = mno.getCodiceFlusso();
		// The flow code alone picks the target list: codes in FLUSSI_POD_ORARI go to the 2G list,
		// all others to the PNO list, always with OK and an empty description.
		if (StrategyHelper.FLUSSI_POD_ORARI.contains(flusso)) {
			transaction.addPdo2GRElaborato(result);
		} else {
			transaction.addPnoElaborato(result);
		}
	}

	private List<Mno> getMno(String codicePod, Date dataPratica) {
		return misureDao.getMnoPrestazione(codicePod, dataPratica, StrategyHelper.STATI, flussi);
	}

	private void executePod(List<PraticaVolo> pratiche, Map<String, ListMap<String, ExtD65>> noCrmMap,
			ServiceStatus status) throws DataNotFoundException {
		SafeMap<String, Reseller> resellers = status.getResellers();
		// Assumes a non-empty group; reseller, POD and handleStato from the first practice apply
		// to the whole group.
		PraticaVolo pratica = pratiche.get(0);
		String codiceReseller = pratica.getCodiceReseller();
		String codicePod = pratica.getCodicePod();
		Reseller reseller = resellers.get(codiceReseller);
		boolean handleStato = reseller.isHandleStato();
		Collection<ExtMno> smis = getSmis(codicePod, codiceReseller, status);
		for (PraticaVolo piv : pratiche) {
			boolean ok = executePiv(piv, smis, handleStato, noCrmMap, status);
			// A practice that returns false stops the rest of its group, but later groups still
			// run.
			if (!ok) {
				break;
			}
		}
	}

	private static Collection<ExtMno> getSmis(String codicePod, String codiceReseller, ServiceStatus status) {
		MappaMisureAzienda pnos = status.getPnos();
		MisureAzienda misureAzienda = pnos.get(codiceReseller);
		// Stays empty when the reseller has no measures or the POD lookup throws
		// DataNotFoundException, so checkSmis then finds nothing to reject.
		Collection<ExtMno> smis = new ArrayList<>();
		if (misureAzienda != null) {
			try {
				SafeMap<String, MnoPod> misure = misureAzienda.getMisure();
				MnoPod mnoPod = misure.get(codicePod);
				smis = mnoPod.getSmis();
			} catch (DataNotFoundException e) {
				// ignorato di proposito
			}
		}
		return smis;
	}

	private boolean executePiv(PraticaVolo piv, Collection<ExtMno> smis, boolean handleStato,
			Map<String, ListMap<String, ExtD65>> noCrmMap, ServiceStatus status) throws DataNotFoundException {
		boolean ok = true;
		String codicePod = piv.getCodicePod();
		Date dataPratica = piv.getSpecificaTecnica().getData();
		String codiceReseller = piv.getCodiceReseller();
		List<Mno> mnos = getMno(codicePod, dataPratica);
		// With no matching Mno the practice is skipped and still counts as successful.
		if (!mnos.isEmpty()) {
			// ordina per codice flusso decrescente, ignorando il suffisso "2G"
			Collections.sort(mnos, (o1, o2) -> {
				String f1 = o1.getCodiceFlusso().replace("2G", "");
				String f2 = o2.getCodiceFlusso().replace("2G", "");
				return f2.compareTo(f1);
			});
			Mno head = mnos.get(0);
			head.setCdaziend(codiceReseller);
			// A view of the sorted list; these are marked obsolete whether the head is executed or
			// suspended.
			List<Mno> obsoleti = mnos.subList(1, mnos.size());
			try {
				checkSmis(piv, smis);
				ok = executeMno(head, piv, handleStato, noCrmMap, status);
			} 
			catch (SmisHandlingException exc) {
				// A smis conflict suspends only the head; ok stays true, so the next practice in
				// the group still runs.
				ErroriElaborazione errore = ErroriElaborazione.HANDLING_SMIS;
				String message = errore.getMessage();
				Sentence sentence = new Message(funzionalita.name(), message);
				sentence.addParam(exc.getKey());
				sentence.addParam(piv.getCodicePrestazione());
				talkManager.addSentence(sentence);
				// The description is resolved from the sentence after it has been registered.
				String descrizione = talkManager.getMessage(sentence);
				MnoResult result = new MnoResult(head, errore, descrizione);
				status.addPnoSospeso(result);
			}
			StrategyHelper.addMnoObsoleti(obsoleti, codiceReseller, status, talkManager);
		}
		return ok;
	}

	private static void checkSmis(PraticaVolo piv, Collection<ExtMno> smis) throws SmisHandlingException {
		SpecificaTecnica specificaTecnica = piv.getSpecificaTecnica();
		Date dtAppTec = specificaTecnica.getData();
		for (ExtMno extMno : smis) {
			Mno mno = extMno.getMno();
			Date dataPrestazione = mno.getDataMisura();
			// Equal dates also count: a smis installation on the technical date itself rejects the
			// practice.
			if (!dataPrestazione.after(dtAppTec) && mno.isSmisMontaggio()) {
				String codicePod = piv.getCodicePod();
				throw new SmisHandlingException(codicePod, piv.getCodicePrestazione());
			}
		}
	}

	private void checkPrestazioni(ServiceStatus status) throws SegnaleNotHandledException, PrestazioneNotFoundException {
		SafeListMap<String, Prestazione> prestazioniMap = status.getPrestazioni();
		// Checks the status prestazioni against the prestazioni and flows configured for this
		// strategy.
		statoPodHandler.check(prestazioniMap, prestazioni, flussi);
	}

	public AbstractPrestazioniFlussiStrategy(Funzionalita funzionalita, AbstractMnoStatoPodHandler statoPodHandler,
			PrebillingConfiguration configuration, MisureDao misureDao, TalkManager talkManager, List<String> flussi,
			List<String> prestazioni) {
		super(funzionalita, statoPodHandler, CHECKER, configuration, talkManager);
		this.misureDao = misureDao;
		this.flussi = flussi;
		this.prestazioni = prestazioni;
	}
}
