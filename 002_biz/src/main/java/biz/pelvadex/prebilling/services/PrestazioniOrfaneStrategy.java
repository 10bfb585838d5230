/*
 * execute takes the piv map from the shared ServiceStatus and loads the month's performance
 * measures through MisureDao, filtered by state and by the configured flows. Each measure that
 * passes neither test becomes an MnoResult with PIV_NOTFOUND and a message built through
 * TalkManager, and is added to the status as suspended. The method returns true whenever it
 * returns, so a strategy chain goes on after it.
 */
package biz.pelvadex.prebilling.services;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

/**
verifica che ogni misura di prestazione abbia un piv con la stessa data
o sia una rettifica con misure già elaborate,
altrimenti la misura viene sospesa come piv orfano.
 */
public abstract class PrestazioniOrfaneStrategy implements ServiceStrategy {
	private final int anno;
	private final Month mese;
	private final MisureDao misureDao;
	private final TalkManager talkManager;
	/**
	 * Flow codes that restrict both the monthly query and the per-pod query for processed
	 * measures.
	 */
	private final Iterable<String> flussi;
	
	public PrestazioniOrfaneStrategy(
		int anno, 
		Month mese, 
		MisureDao misureDao, 
		TalkManager talkManager,
		Iterable<String> flussi) {
		this.anno = anno;
		this.mese = mese;
		this.misureDao = misureDao;
		this.talkManager = talkManager;
		this.flussi = flussi;
	}
	
	public boolean execute(ServiceStatus status) {
		ListMap<String, PraticaVolo> pivMap = status.getPiv();
		// Candidates are limited to states in StrategyHelper.STATI; the piv map is keyed by pod
		// code.
		List<Mno> mnoList = misureDao.getMnoPrestazione(anno, mese, StrategyHelper.STATI, flussi);
		for (Mno mno : mnoList) {
			// exists runs first, so the DAO query inside rettifica is made only for measures with
			// no matching piv.
			if (!exists(mno, pivMap) && !rettifica(mno)) {
				ErroriElaborazione error = ErroriElaborazione.PIV_NOTFOUND;
				String message = error.getMessage();
				// The sentence is registered with talkManager before being resolved, and the
				// resolved text goes into the result as the user message.
				Sentence sentence = new Message("orfane", message);
				sentence.addParam(mno.getCodicePod());
				talkManager.addSentence(sentence);
				String userMessage = talkManager.getMessage(sentence);
				MnoResult result = new MnoResult(mno, error, userMessage);
				status.addPnoSospeso(result);
			}
		}
		return true;
	}
	
	private boolean rettifica(Mno mno) {
		String codicePod = mno.getCodicePod();
		Date dataPratica = mno.getDataPrestazione();
		//prestazione rettifica e relative misure elaborate
		if (mno.getCodiceFlusso().replace("2G", "").endsWith("R") && 
			misureElaborate(codicePod, dataPratica)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Matches on pod code and then on exact Date equality, so dates that differ only in time of
	 * day do not match; a pod missing from the map counts as not found.
	 */
	private static boolean exists(Mno mno, ListMap<String, PraticaVolo> pivMap) {
		boolean found = false;
		String codicePod = mno.getCodicePod();
		List<PraticaVolo> pivList = pivMap.get(codicePod);
		if (pivList != null) {
			for (PraticaVolo piv : pivList) {
				SpecificaTecnica specificaTecnica = piv.getSpecificaTecnica();
				if (specificaTecnica.getData().equals(mno.getDataPrestazione())) {
					found = true;
					break;
				}
			}
		}
		return found;
	}
	
	private boolean misureElaborate(String codicePod, Date dataPratica) {
		// Queries by pod and date in state ELABORATO; a single result is enough.
		List<Mno> elaborate = misureDao.getMnoPrestazione(codicePod, dataPratica, StrategyHelper.ELABORATO, flussi);
		if (!elaborate.isEmpty()) {
			return true;
		}
		return false;
	}

}
