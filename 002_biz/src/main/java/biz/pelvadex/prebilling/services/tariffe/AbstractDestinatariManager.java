/*
 * Shared steps for recipient managers. computeDispatcher and computeReseller each load the
 * contracts for their Destinatari through ContrattiEleHelper, build monthly average tariffs with a
 * TariffeBuilder and store them in the ServiceStatus. The dispatcher variant lets
 * MissingIndiceException and InconsistentOptionException propagate. The reseller variant catches
 * them: it leaves the reseller tariffs empty or resets the batch tariffs. buildRfoMap groups Pdo
 * records by competence month and POD code; a duplicate for the same month and POD is reported to
 * the TalkManager and recorded as obsolete in the status.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.InconsistentOptionException;
import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.model.TipoTrattamento;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.dao.Multipunto;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.MappaContratti;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.PdoResult;
import biz.pelvadex.prebilling.services.CalendarNotFoundException;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.BasicListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

/**
 * servizi comuni per i destinatari
 *
 */
abstract class AbstractDestinatariManager implements DestinatariManager {

	protected void computeDispatcher(ServiceStatus status,
			int anno,
			Month mese,
			final TipoCalcolo tipo,
			String onlyPod,
			Set<String> podSet,
			Map<String,Multipunto> multiPodMap,
			final String codiceReseller,
			MisureDao misureDao,
			GiadaDao giadaDao,
			PrebillingConfiguration configuration,
			
			final TalkManager talkManager,
			final int annoStart,
			final Month meseStart,
			final int annoRif,
			final Month meseRif,
			final boolean scivoloEnabled,
			boolean scivoloForced,
			TipoTrattamento onlyTipoTrattamento,
			boolean bloccoIndice

	) throws CalendarNotFoundException, MissingIndiceException, InconsistentOptionException {

		ListMap<String, TariffaMultiApplicazione> tariffe = new BasicListMap<String, TariffaMultiApplicazione>();
		// An empty map is handed to setTariffe before building; the built map replaces it only if
		// buildTariffe returns normally.
		setTariffe(status, tariffe);

		final MappaContratti contratti = ContrattiEleHelper.getContratti(
				Destinatari.DISPATCHER, anno, mese, onlyPod, podSet,
				multiPodMap,
				codiceReseller,
				giadaDao,
				status);
		final Logger logger = status.getLogger();
		// Logs how many companies the contract map holds for the dispatcher.
		logger.info("aziende contratti: " + contratti.size());
		TariffeBuilder builder = new TariffeBuilder(anno, mese,
				tipo, Destinatari.DISPATCHER, podSet, contratti,
				multiPodMap,
				misureDao, configuration,
				talkManager, status,annoStart,meseStart,annoRif,meseRif,
				scivoloEnabled,scivoloForced,onlyPod
				,onlyTipoTrattamento
				,false
				,bloccoIndice
				
				);
		tariffe = builder.buildTariffe();
		
		setTariffe(status, tariffe);

	}

	protected void computeReseller(ServiceStatus status, int anno, Month mese,
			TipoCalcolo tipo, String onlyPod, Set<String> podSet,
			Map<String,Multipunto> multiPodMap
			, String codiceReseller, MisureDao misureDao, GiadaDao giadaDao,
			PrebillingConfiguration configuration, TalkManager talkManager,
			final int annoStart,
			final Month meseStart,
			final int annoRif,
			final Month meseRif,
			final boolean scivoloEnabled,
			boolean scivoloForced,
			TipoTrattamento onlyTipoTrattamento,
			boolean bloccoIndice
			
	) throws CalendarNotFoundException {

		ListMap<String, TariffaMultiApplicazione> tariffe = new BasicListMap<String, TariffaMultiApplicazione>();
		// Empty reseller tariffs are set up front, so on MissingIndiceException they are what
		// remains in the status.
		status.setTariffeMedieMensiliReseller(tariffe);
		try {
			MappaContratti contratti = ContrattiEleHelper.getContratti(
					Destinatari.RESELLER, anno, mese, onlyPod, podSet,
					multiPodMap,
					codiceReseller, giadaDao, status);
			TariffeBuilder builder = new TariffeBuilder(anno, mese,
					tipo, Destinatari.RESELLER, podSet,
					contratti,
					multiPodMap, 
					misureDao, configuration,
					talkManager, status,annoStart,meseStart,annoRif,meseRif,
					scivoloEnabled,scivoloForced,onlyPod
					,onlyTipoTrattamento
					,false
					,bloccoIndice
					);
			tariffe = builder.buildTariffe();
			
			status.setTariffeMedieMensiliReseller(tariffe);

		} catch (MissingIndiceException e) {
			// le tariffe reseller restano vuote

		} catch (InconsistentOptionException exc) {
			// Inconsistent options reset the batch tariffs and the exception is not rethrown,
			// unlike in computeDispatcher.
			status.resetTariffeBatch();
        }
	}

	/**
	 * TreeMap keys keep months in ascending date order and POD codes in natural string order; the
	 * first Pdo seen for a month and POD is the one kept.
	 */
	protected static Map<Date, Map<String, Pdo>> buildRfoMap(
			List<Pdo> rfoList,
			ServiceStatus status,TalkManager talkManager) {
		final Map<Date, Map<String, Pdo>> rfoMap = new TreeMap<Date, Map<String, Pdo>>();
		for (Pdo rfo : rfoList) {
			add(rfo, rfoMap, status,talkManager);
		}
		return rfoMap;
	}

	private static void add(Pdo rfo,
			Map<Date, Map<String, Pdo>> mapRfo,
			ServiceStatus status,TalkManager talkManager) {
		String codicePod = rfo.getCodicePod();
		// Normalised to the first day of the RilMese month, so all Pdo of the same month share one
		// key.
		Date meseCompetenza = getMeseCompetenza(rfo);
		Map<String, Pdo> mapCodiceRfo = mapRfo.get(meseCompetenza);
		if (mapCodiceRfo == null) {
			mapCodiceRfo = new TreeMap<String, Pdo>();
			mapRfo.put(meseCompetenza, mapCodiceRfo);
		}
		// A later Pdo with the same month and POD is not stored: it becomes an alert-danger
		// message carrying the POD code and the formatted month, and is added to the status as an
		// obsolete PdoResult.
		if (mapCodiceRfo.containsKey(codicePod)) {
			Sentence sentence = new Message(
					"get.rfo.strategy",
					"obsoleto");
			sentence.addParam(codicePod);
	    	DateFormat dataFormat = CommonHelper.getDataFormat();
	    	sentence.addParam(dataFormat.format(meseCompetenza));
	    	sentence.setCss("alert-danger");
	    	talkManager.addSentence(sentence);
	    	String descrizione = talkManager.getMessage(sentence);
			status.addRfoObsoleto(new PdoResult(rfo,
				ErroriElaborazione.OBSOLETO,
				descrizione
				));
		} else
			mapCodiceRfo.put(codicePod, rfo);
	}

	/**
	 * Builds the date from the RilMese year and month with day fixed at 1.
	 */
	private static Date getMeseCompetenza(Pdo rfo) {
		RilMese rilMese = rfo.getRilMese();
		int anno = rilMese.getAnno();
		Month mese = rilMese.getMese();
		return CalendarTools.getDate(anno, mese, 1);
	}

}
