/*
 * Loads the SMIS records for a reseller and its POD codes and turns them into dismount and mount
 * entries on the service status. Records come grouped per POD, and each group is walked in order,
 * pairing an S record with an M record dated exactly one day later. A paired record gets the POD's
 * company and goes to the status with its partner. An unpaired M on an hourly POD gets a synthetic
 * dismount for the previous day, and any other unpaired record is stored as suspended with a
 * translated message.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.TipoEstrazione;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.PodMap;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.statopod.NullReferenceHandler;
import biz.pelvadex.prebilling.services.volture.ExtMno;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public class GetSmisStrategy implements ServiceStrategy {

	private final MisureDao misureDao;

	private final TipoEstrazione tipo;

	private final String reseller;

	private final List<String> pods;

	/**
	 * End date of the extraction month, computed once; addSmis creates no synthetic dismount dated
	 * after it.
	 */
	private final Date maxDate;

	private final TalkManager talkManager;

	public GetSmisStrategy(final int anno, final Month mese,
			final String reseller, final TipoEstrazione tipo,
			final List<String> pods, final MisureDao misureDao,
			final TalkManager talkManager) {
		this.talkManager = talkManager;
		this.maxDate = CalendarTools.getEndDate(anno, mese);
		this.tipo = tipo;
		this.reseller = reseller;
		this.pods = pods;
		this.misureDao = misureDao;
	}

	@Override
	public boolean execute(final ServiceStatus status) {
		// Only TUTTI and NONORARI load anything; other extraction types leave the status untouched
		// but still report success.
		if (this.tipo.equals(TipoEstrazione.TUTTI)
				|| this.tipo.equals(TipoEstrazione.NONORARI)) {
			ListMap<String, Mno> smis;
			smis = this.misureDao.getSmis(this.reseller, this.pods, StrategyHelper.STATI);
			for (Map.Entry<String, List<Mno>> entry : smis.entrySet()) {
				List<Mno> podSmis = entry.getValue();
				handlePodSmis(podSmis, status);
			}
			return true;
		}
		return true;
	}

	/**
	 * Walks the POD's records keeping at most one pending record in prev. For S(day 10), M(day
	 * 11), M(day 20): the first two pair and prev is cleared, then M(day 20) stays pending and
	 * goes to addSmis after the loop. For M(day 5), S(day 10), M(day 11): M(day 5) fails the check
	 * and goes to addSmis, then S(day 10) pairs with M(day 11).
	 */
	private void handlePodSmis(final List<Mno> podSmis,
			final ServiceStatus status) {
		Mno prev = null;
		Iterator<Mno> iterator = podSmis.iterator();
		while (iterator.hasNext()) {
			Mno next = iterator.next();
			if (prev == null) {
				prev = next;
			} else if (check(prev, next)) {
				elaboraSmis(prev, next, status);
				prev = null;
			} else {
				addSmis(prev, status);
				prev = next;
			}
		}
		if (prev != null) {
			addSmis(prev, status);
		}
	}

	/**
	 * Requires an S followed by an M whose date equals the dismount date plus one day; Date.equals
	 * compares exact instants, so both records must carry the same time of day.
	 */
	private static boolean check(final Mno smontaggio, final Mno montaggio) {
		String raccoltaS = smontaggio.getRaccolta();
		String raccoltaM = montaggio.getRaccolta();
		Date dataS = smontaggio.getDataMisura();
		Date dataM = montaggio.getDataMisura();

		PelvadexCalendar calendar = new PelvadexCalendar(dataS);
		calendar.addGiorni(1);
		Date succDataS = calendar.getDate();
		if (raccoltaS.equals("S") && raccoltaM.equals("M")
				&& dataM.equals(succDataS)) {
			return true;
		}
		return false;
	}

	/**
	 * Both halves share one POD lookup made through the mount record. If it throws, both records
	 * are suspended with the exception's key and message, so nothing is added to the SMIS list for
	 * this pair.
	 */
	private void elaboraSmis(final Mno smontaggio, final Mno montaggio,
			final ServiceStatus status) {
		try {
			Pod pod = getPod(montaggio, status);
			String azienda = pod.getAzienda();
			smontaggio.setCdaziend(azienda);
			montaggio.setCdaziend(azienda);
			StrategyHelper.handleKX(pod, montaggio);
			status.addSmis(pod, new ExtMno(smontaggio));
			status.addSmis(pod, new ExtMno(montaggio));
		} catch (DataNotFoundException exc) {
			String message = exc.getMessage();
			String key = exc.getKey();
			ErroriElaborazione error = StrategyHelper.getErroreElaborazione(exc);
			addSmisSospeso(smontaggio, key, message, error, status);
			addSmisSospeso(montaggio, key, message, error, status);
		}
	}

	/**
	 * With no POD map on the status, builds a placeholder Pod from the record's POD code and
	 * company code, with default values elsewhere; otherwise uses the map lookup, and any
	 * DataNotFoundException is left to the caller.
	 */
	private static Pod getPod(final Mno montaggio, final ServiceStatus status)
			throws DataNotFoundException {

		String codicePod = montaggio.getCodicePod();
		PodMap pods = status.getPodMap();
		Pod pod;
		if (pods == null) {
			String codiceReseller = montaggio.getCdaziend();
			pod = new Pod(codicePod, true, 0, codiceReseller, null, false,
					false, false, null, null, false, false, null, 0.0, 0.0, false,
					0.0, 0.0, 0.0, 0.0, 0.0, 0.0, null, 0.0, 0.0, 0.0, false, null);
		} else {
			pod = pods.get(codicePod);
		}
		return pod;
	}

	/**
	 * Handles a record left without a partner. Only an M record on a POD that is hourly at the
	 * record's date is completed. A dismount is built for the day before, with Ka, Kr and Kp set
	 * to 1 and Trattamento O, and added ahead of the real mount. If that day falls after maxDate,
	 * neither record is added. Every other case becomes a SMIS_NONAPPAIATO suspension keyed by the
	 * POD code.
	 */
	private void addSmis(final Mno smis, final ServiceStatus status) {
		String codicePod = smis.getCodicePod();
		try {
			Pod pod = getPod(smis, status);
			Date dataMontaggio = smis.getDataMisura();
			if (pod.isOrario(dataMontaggio) && smis.getRaccolta().equals("M")) {
				Date dataSmontaggio = CalendarTools.previousDay(dataMontaggio);
				if (!dataSmontaggio.after(this.maxDate)) {
					// Only the first id of the record's id collection is carried over.
					String id = smis.getId().iterator().next();
					String flusso = smis.getCodiceFlusso();
					String pIvaUtente = smis.getPivaUtente();
					String pIvaDistributore = smis.getPivaDistributore();
					String codContrDisp = smis.getCodContrDisp();
					String codPratAtt = smis.getCodPratAtt();
					String cdaziend = smis.getCdaziend();
					String codiceFlusso = smis.getCodiceFlusso();
					Misura misura = new Misura(dataSmontaggio, false, 3, codiceFlusso);
					Map<String, Map<String, String>> datiPod = new HashMap<>();
					Map<String, String> datiPdp = new HashMap<>();
					datiPdp.put("Ka", "1");
					datiPdp.put("Kr", "1");
					datiPdp.put("Kp", "1");
					datiPdp.put("Trattamento", "O");
					datiPod.put("DatiPdp", datiPdp);
					Mno smontaggio = new Mno(id, flusso, codicePod, misura,
							pIvaUtente, pIvaDistributore, codContrDisp,
							codPratAtt, cdaziend, null, null, datiPod, null,
							null, null, null, null, null, null, null, null,
							null, null, null, null, false, null, false, false,
							null, null);
					status.addSmis(pod, new ExtMno(smontaggio, false, new NullReferenceHandler()));
					status.addSmis(pod, new ExtMno(smis));
				}
			} else {
				addSmisSospeso(smis, codicePod, "smis.nonappaiato",
						ErroriElaborazione.SMIS_NONAPPAIATO, status);
			}
		} catch (DataNotFoundException exc) {
			addSmisSospeso(smis, codicePod, "smis.nonappaiato",
					ErroriElaborazione.SMIS_NONAPPAIATO, status);
		}
	}

	/**
	 * The message key is looked up under getsmis.strategy with the given key as its only
	 * parameter, registered for display and stored as translated text with the record and error.
	 */
	private void addSmisSospeso(final Mno smis, final String key,
			final String message, final ErroriElaborazione error,
			final ServiceStatus status) {
		Sentence sentence = new Message("getsmis.strategy", message);
		sentence.addParam(key);
		this.talkManager.addSentence(sentence);
		String descrizione = this.talkManager.getMessage(sentence);
		MnoResult result = new MnoResult(smis, error, descrizione);
		status.addSmisSospeso(result);
	}

}
