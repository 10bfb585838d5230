/*
 * Extends the period reading export with a pass over the PIV requests (PraticaVolo) held in the
 * shared ServiceStatus, and passes a PivExistsChecker to the parent. The pass runs only after the
 * inherited export succeeds. For each unhandled request whose service code is VT4, it finds an Mno
 * with the same pod code and service date, searching the status's 2GR measures before its VNO
 * measures. It then resolves the Pod through the status's PodMap using the Mno's dispatcher
 * contract code and records a switch-out in the status's PNO map. A failed Pod lookup becomes a
 * localized message and an MnoResult, which is filed as suspended in the 2G or VNO list according
 * to the Mno's flow code.
 */
package biz.pelvadex.prebilling.web.letture;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.PodMap;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;
import biz.pelvadex.prebilling.model.misure.MappaMisureAzienda;
import biz.pelvadex.prebilling.model.misure.Misure;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.letture.ExportLetturePeriodoStrategy;
import biz.pelvadex.prebilling.services.letture.PivExistsChecker;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public class ExportLetturePeriodoPivStrategy
		extends ExportLetturePeriodoStrategy {

	public ExportLetturePeriodoPivStrategy(int anno, Month mese, PrebillingConfiguration configuration, MisureDao misureDao, TalkManager talkManager, Date timestamp) {
		super(anno, mese, configuration, misureDao, talkManager, new PivExistsChecker(), timestamp);
	}
	
	@Override
	public boolean execute(ServiceStatus status) {
		// The PIV pass reads state filled by the parent export; if the parent reports failure, the
		// pass is skipped and false is returned as is.
		boolean ok = super.execute(status);
		if(ok) {
			ListMap<String,PraticaVolo> piv = status.getPiv();
			// Iterating the ListMap yields one list of requests at a time. The pass never changes
			// the returned value, so a suspended request does not fail the strategy.
			for(List<PraticaVolo> pivPod : piv) {
				handlePivPod(pivPod, status);
			}
			return ok;
		}
		return ok;
	}

	private void handlePivPod(List<PraticaVolo> pivPod, ServiceStatus status) {
		for(PraticaVolo pratica : pivPod) {
			// Requests already marked handled are skipped, and nothing here sets that flag.
			if(pratica.isHandled())
				continue;
			String prestazione = pratica.getCodicePrestazione();
			// Only VT4 requests produce switch-outs; requests with any other code are ignored.
			if(prestazione.equals("VT4")) {
				Mno vno = findVno(pratica, status);
				// With no matching Mno the request is skipped silently, and no suspension is
				// recorded.
				if(vno != null) {
					try {
						String dispatcher = vno.getCodContrDisp();
						// findPod declares DataNotFoundException; when it throws, no switch-out is
						// added for this request and the catch below records it instead.
						Pod pod = findPod(dispatcher, pratica, status);
						MappaMisureAzienda pno = status.getPnos();
						pno.addSwitchout(pod, vno);
					}
					catch(DataNotFoundException exc) {
						// The exception's message and key build a sentence that is queued on the
						// talk manager, and its rendered text becomes the suspension description.
						String message = exc.getMessage();
						Sentence sentence = new Message("export.stdlet.strategy",message);
						String key = exc.getKey();
						sentence.addParam(key);
						talkManager.addSentence(sentence);
						String descrizione = talkManager.getMessage(sentence);
						ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
						MnoResult result = new MnoResult(vno,errore,descrizione);
						String codiceFlusso = vno.getCodiceFlusso();
						// The match ignores case: a flow code of "ABC2G" becomes "abc2g" and goes
						// to the 2G suspended list, while codes without "2g" go to the VNO list.
						if(codiceFlusso.toLowerCase().contains("2g")) {
							status.addPdo2GRSospeso(result);
						}
						else {
							status.addVnoSospeso(result);
						}
					}
				}
			}
		}
	}

	private static Pod findPod(String dispatcher, PraticaVolo pratica, ServiceStatus status) throws DataNotFoundException {
		String codicePod = pratica.getCodicePod();
		PodMap podMap = status.getPodMap();
		return podMap.get(dispatcher, codicePod);
	}

	private static Mno findVno(PraticaVolo pratica, ServiceStatus status) {
		String codicePod = pratica.getCodicePod();
		SpecificaTecnica specificaTecnica = pratica.getSpecificaTecnica();
		Date dataPrestazione = specificaTecnica.getData();
		return findVno(codicePod,dataPrestazione,status);
	}

	/**
	 * The 2GR measures are searched first, and the VNO measures only when they give no match, so a
	 * 2GR entry wins when both sets have one.
	 */
	private static Mno findVno(String codicePod, Date dataPrestazione, ServiceStatus status) {
		Misure<Mno> misurePdo2GRV = status.getPdo2GRV();
		Mno vno = findVno(codicePod,dataPrestazione,misurePdo2GRV);
		if(vno == null) {
			Misure<Mno> misureVno = status.getVno();
			vno = findVno(codicePod,dataPrestazione,misureVno);
		}
		return vno;
	}

	/**
	 * Returns the first Mno for the pod whose service date matches, or null when the pod has no
	 * entry (DataNotFoundException) or no date matches.
	 */
	private static Mno findVno(String codicePod, Date dataPrestazione, Misure<Mno> misure) {
		Mno vno = null;
		try {
			List<Mno> vnoPod = misure.get(codicePod);
			Iterator<Mno> iterator = vnoPod.iterator();
			// The loop stops at the first match, so later Mno entries with the same date are never
			// considered.
			while(vno==null && iterator.hasNext()) {
				Mno current = iterator.next();
				// Date.equals compares exact millisecond values, so two dates on the same day but
				// at different times do not match.
				if(dataPrestazione.equals(current.getDataPrestazione()))
					vno = current;
			}
		}
		catch(DataNotFoundException e) {
			// no measures for this pod: null is returned
		}
		return vno;
	}
}
