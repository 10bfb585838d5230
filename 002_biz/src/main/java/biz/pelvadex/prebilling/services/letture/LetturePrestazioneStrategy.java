/*
 * Walks the performance readings held in the status, nested by performance date, POD code and
 * group of flows, and handles a group only when the database already has processed readings for
 * that POD, date and flows. Only the first reading of a handled group is used. If its flow code
 * starts with "AVR" or "VPR", it is written as a correction reading dated the day before the
 * performance, and the rest of the group becomes obsolete. Otherwise the whole group becomes
 * obsolete. A DataNotFoundException while handling a group suspends every reading in that group
 * with error POD_NOTFOUND.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.common.utils.ListWriter;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.TipoLetStd;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.PodMap;
import biz.pelvadex.prebilling.model.misure.MappaMisureAzienda;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Trattamento;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.util.DefaultListWriter;
import biz.pelvadex.prebilling.util.MapWriter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public class LetturePrestazioneStrategy implements ServiceStrategy {

	private final MisureDao misureDao;

	private final TalkManager talkManager;

	private final PrebillingConfiguration configuration;

	/**
	 * Expiry date given to readings suspended in execute.
	 */
	private final Date endOfTime = CalendarTools.getEndOfTime();
	
	// dichiaro tutti i flussi da prendere in considerazione
	private static final List<String> FLUSSI = new ArrayList<String>();
	static {
		FLUSSI.addAll(MappaMisureAzienda.FLUSSI_ATTIVAZIONE);
		FLUSSI.addAll(MappaMisureAzienda.FLUSSI_VARIAZIONE_POTENZA);
	}
	
	public LetturePrestazioneStrategy(MisureDao misureDao,
			TalkManager talkManager, PrebillingConfiguration configuration)
	{
		this.misureDao = misureDao;
		this.talkManager = talkManager;
		this.configuration = configuration;
	}

	/**
	 * Always returns true: a lookup failure is caught per group, so one failing group does not
	 * stop the rest of the loop.
	 */
	@Override
	public boolean execute(ServiceStatus status) {
		Map<Date, 
			Map<String, ListMap<GruppoFlussi, Mno>>> letture =
			status.getMisurePrestazioni();		
		for(Map.Entry<Date, Map<String, ListMap<GruppoFlussi, Mno>>> entryData:letture.entrySet()) {
			Date dataPrestazione = entryData.getKey();			
			Map<String, ListMap<GruppoFlussi, Mno>> letturePod = entryData.getValue();			
			for(Map.Entry<String, ListMap<GruppoFlussi, Mno>> entryPod:letturePod.entrySet()) {
				String codicePod = entryPod.getKey();			
				ListMap<GruppoFlussi, Mno> lettureFlusso = entryPod.getValue();				
				for(Map.Entry<GruppoFlussi, List<Mno>> entryFlusso:lettureFlusso.entrySet()) {
					GruppoFlussi gruppo = entryFlusso.getKey();						
					// Groups with no processed reading for the same POD, date and flows are
					// skipped and left untouched.
					if(misureElaborate(codicePod, gruppo, dataPrestazione)) {
						List<Mno> mnos = entryFlusso.getValue();						 
						try {
							handleMisure(status, mnos);
						} catch (DataNotFoundException exc) {
							String message = exc.getMessage();
							Sentence sentence = new Message(Funzionalita.LETTURE.name(), message);
							sentence.addParam(exc.getKey());
							talkManager.addSentence(sentence);
							String descrizione = talkManager.getMessage(sentence);
							status.addMnoSospesi(mnos, ErroriElaborazione.POD_NOTFOUND, descrizione, endOfTime);
						}
					}
				}
			}
		}	
		
		return true;
	}

	
	/**
	 * Precondition: mnos is non-empty, since get(0) throws on an empty list. The reseller comes
	 * from the POD found by the head's code and is set only on the head.
	 */
	public void handleMisure(ServiceStatus status, List<Mno> mnos) throws DataNotFoundException {
		Mno head = mnos.get(0); // prendo solo la 0
		PodMap podMap = status.getPodMap();
		String codicePod = head.getCodicePod();
		Pod pod = podMap.get(codicePod); // POD_NOTFOUND gestito dal chiamante
		String reseller = pod.getAzienda();
		head.setCdaziend(reseller);
		String codiceFlusso = head.getCodiceFlusso();
		List<Mno> obsoleti;
		// Example: for a group of three whose head has flow code "AVR…", the head is written as a
		// correction and two readings go obsolete; with any other prefix all three go obsolete,
		// head included.
		if(codiceFlusso.startsWith("AVR") || codiceFlusso.startsWith("VPR")){
			handleRettifica(pod, head, status);
			// subList is a view over mnos from index 1, so a one-element group yields an empty
			// obsolete list.
			obsoleti = mnos.subList(1, mnos.size());			
		} else {
			obsoleti = mnos;
		}		
		StrategyHelper.addMnoObsoleti(obsoleti, reseller, status, talkManager);		
	}

	
	/**
	 * Writes one correction reading through WriteLetstdService into a local list writer, then
	 * appends that output under the POD code to the status writer for RETT readings. It also
	 * records the reading as processed with OK, adds 1 to the count for its company and flow, and
	 * stores the reading in the status.
	 */
	private void handleRettifica(Pod pod, Mno mno, ServiceStatus status) {
		String codicePod = mno.getCodicePod();
		WriteLetstdService service = new WriteLetstdService(codicePod, configuration);
		Date dataPrestazione = mno.getDataPrestazione();
		// la misura si riferisce al giorno precedente la prestazione
		Date fixDataMisura = CalendarTools.previousDay(dataPrestazione);
		MisuraPod misuraPod = new MisuraMno(pod, mno, fixDataMisura);
		ListWriter listWriter = new DefaultListWriter();
		Trattamento trattamento = mno.getTrattamento();
		TrattamentoHandler handler = trattamento.getHandler();
		service.write(misuraPod, listWriter, handler, false);
		MapWriter mapWriter = status.getMisureDispatcherWriter(TipoLetStd.RETT);
		mapWriter.append(codicePod, listWriter);
		MnoResult result = new MnoResult(mno, ErroriElaborazione.OK, "");
		status.addPnoElaborato(result);
		String codiceFlusso = mno.getCodiceFlusso();
		String azienda = pod.getAzienda();
		status.count(azienda, codiceFlusso, 1);
		status.addLettura(misuraPod);
	}

	/**
	 * True when at least one reading in ELABORATO state exists for this POD, date and the group's
	 * flows.
	 */
	private boolean misureElaborate(String codicePod, GruppoFlussi gruppo, Date dataPratica) {
		List<Mno> elaborate = misureDao.getMnoPrestazione(codicePod, dataPratica, 
				StrategyHelper.ELABORATO, gruppo.getFlussi());
		return !elaborate.isEmpty();
	}
}
