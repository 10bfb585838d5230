/*
 * Builds the resellers' months of measurements to rectify and exports swap tariffs for each
 * reseller company. getMesiRettifiche reads the months holding reseller pods to rectify and loads
 * the contracts of the multi-point pods. For each pod whose first contract has a last-reading
 * date, it adds every month from the one after that reading up to the pod's earliest listed month,
 * and then ensureMeseRif runs. calcolaTariffeSwap computes swap tariffs for every company key
 * except "1" and returns them keyed by company.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.common.model.TipoTrattamento;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.ContrattoEle;
import biz.pelvadex.prebilling.dao.DatiMisura;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.IndiciDao;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.dao.Multipunto;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.ContrattiPodList;
import biz.pelvadex.prebilling.model.giada.MappaContratti;
import biz.pelvadex.prebilling.web.tariffe.MultipuntoAna;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.safe.SafeMap;
import org.lanbenex.pelvadex.structures.setmap.SetMap;

/**
 * per ogni mese mancante fino alla data di riferimento
 * aggiunge le misure da rettificare dei pod dei reseller.
 */
public class ExportRettificheTariffeResellerStrategy extends AbstractExportRettificheTariffeStrategy {

	public ExportRettificheTariffeResellerStrategy(int anno, Month mese, TipoCalcolo tipo, String onlyPod, String codiceReseller, 
			boolean scivoloEnabled, boolean scivoloForced, TipoTrattamento onlyTipoTrattamento, boolean bloccoIndice,
			PrebillingConfiguration configuration, GiadaDao giadaDao, MisureDao misureDao, IndiciDao indiciDao, TalkManager talkManager) {
		super(Destinatari.RESELLER, anno, mese, tipo, onlyPod, codiceReseller, scivoloEnabled, scivoloForced, onlyTipoTrattamento, bloccoIndice,
				configuration, giadaDao, misureDao, indiciDao, talkManager);
	}

	/**
	 * restituisce le misure da rettificare per pod di reseller raggruppate per mese,
	 * completate con i mesi mancanti dalla data di ultima lettura del contratto.
	 */
	@Override
    protected SetMap<Date,DatiMisura> getMesiRettifiche(ServiceStatus status) {
		SetMap<Date,DatiMisura> mesiRettifiche = misureDao.getMesiRettifiche(annoRif, meseRif, onlyPod, Destinatari.RESELLER);
	    Map<String,Multipunto> multiPodMap = misureDao.getMultiPodMap(annoRif, meseRif);
		MappaContratti contratti;
        try {
            Set<String> podSet = new HashSet<>();
            // podSet is passed in empty, and whatever the helper puts into it is not read here.
            contratti = getContratti(multiPodMap, podSet, status);
        } catch (MissingIndiceException exc) {
            // A missing index leaves no contracts, so no months are added, but the reference month
            // is still ensured.
            contratti = new MappaContratti();
        }
	    ensureMissing(mesiRettifiche, contratti);
        ensureMeseRif(mesiRettifiche);
		return mesiRettifiche;
	}

    protected MappaContratti getContratti(Map<String, Multipunto> multiPodMap, Set<String> podSet, ServiceStatus status) throws MissingIndiceException {
        return ContrattiEleHelper.getContratti(Destinatari.RESELLER, annoRif, meseRif, onlyPod, podSet, multiPodMap, 
        		codiceReseller, giadaDao, status);
    }
    
    /**
     * Collects pod code to last-reading date from each pod's first contract, skipping pods with an
     * empty list or a null date. The collected pods are processed in batches so the map stays
     * small. If the same pod appears in several lists within one batch, the later date overwrites
     * the earlier one.
     */
    private static void ensureMissing(SetMap<Date, DatiMisura> mesiRettifiche, MappaContratti contratti) {
        Map<String, Date> podMap = new HashMap<>();
        for (ContrattiPodList list: contratti) {
            for (Map.Entry<String, List<ContrattoEle>> entry: list.entrySet()) {
                String codicePod = entry.getKey();
                List<ContrattoEle> contrattiPod = entry.getValue();
                if (!contrattiPod.isEmpty()) {
                    ContrattoEle contratto = contrattiPod.get(0);
                    Date dataUltimaLettura = contratto.getDataUltimaLettura();
                    if (dataUltimaLettura != null) {
                        podMap.put(codicePod, dataUltimaLettura);
                    }
                }
                // The check runs after every pod entry, including skipped ones, and flushes the
                // batch once it reaches 501 pods; the remainder is flushed after the loops.
                if(podMap.size()>500) {
                    ensureMissing(mesiRettifiche, podMap);
                    podMap.clear();
                }
            }
        }
        ensureMissing(mesiRettifiche, podMap);
    }
    
    /**
     * Fills each pod's gap from the month containing the day after its last reading up to, but not
     * including, its earliest listed month. Example: last reading 31 January gives 1 February, and
     * with earliest month May it adds February, March and April; a last reading of 15 January
     * would also add January. Pods that appear in no month are skipped.
     */
    private static void ensureMissing(SetMap<Date, DatiMisura> mesiRettifiche, Map<String, Date> podMap) {
        if (!podMap.isEmpty()) {
            for (Map.Entry<String, Date> podEntry: podMap.entrySet()) {
                String codicePod = podEntry.getKey();
                // Scans the whole map once per pod, so the cost grows with pods times months.
                Date firstMonth = findFirst(mesiRettifiche, codicePod);
                if (firstMonth != null) {
                    Date dataLastMisura = podEntry.getValue();
                    Date dataInizio = CalendarTools.nextDay(dataLastMisura); 
                    Date mese = CalendarTools.getStartOfMonth(dataInizio);
                    // When the start month is not before the first listed month, nothing is added
                    // for that pod.
                    while (mese.before(firstMonth)) {
                        DatiMisura meseRettifica = new DatiMisura(mese, codicePod);
                        mesiRettifiche.add(mese, meseRettifica);
                        mese = CalendarTools.getNextMese(mese);
                    }
                }
            }
        }
        
    }

    /**
     * Scans every month without stopping and keeps the earliest key among the entries
     * that hold the pod. Returns null when none does.
     */
    private static Date findFirst(SetMap<Date, DatiMisura> mesiRettifiche, String codicePod) {
        Date first = null;
        for (Map.Entry<Date, Set<DatiMisura>> entry: mesiRettifiche.entrySet()) {
            if (findPod(codicePod, entry) && (first == null || entry.getKey().before(first))) {
                first = entry.getKey();
            }
        }
        return first;
    }

    /**
     * A linear scan of one month's set by pod code that stops at the first match.
     */
    private static boolean findPod(String codicePod, Map.Entry<Date, Set<DatiMisura>> entry) {
        boolean exists = false;
        for (DatiMisura datiMisura: entry.getValue()) {
            if (codicePod.equals(datiMisura.getCodicePod())) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    @Override
	protected boolean executeSwap(TariffeSwapBuilder builder, ServiceStatus status) {
		Map<String,List<TariffaMultiApplicazione>> tariffeSwap = calcolaTariffeSwap(builder, status);
		return builder.export(tariffeSwap);
	}
	
	/**
	 * Map keys are company codes; the result follows the iteration order of the status's
	 * multi-point map.
	 */
	public Map<String,List<TariffaMultiApplicazione>> calcolaTariffeSwap(TariffeSwapBuilder builder, ServiceStatus status) {
		Map<String, List<TariffaMultiApplicazione>> tariffeSwap = new LinkedHashMap<>();
		Map<String, SafeMap<String,MultipuntoAna>> multipuntoAnaMap = status.getMultipuntoAnaMap();
		Set<Map.Entry<String, SafeMap<String,MultipuntoAna>>> entrySet = multipuntoAnaMap.entrySet();
		for (Map.Entry<String, SafeMap<String,MultipuntoAna>> entry: entrySet) {
			String azienda = entry.getKey();
			// Key "1" holds the dispatcher's data, which is handled by the dispatcher strategy.
			if (!azienda.equals("1")) {
				SafeMap<String,MultipuntoAna> resellerMap = entry.getValue();
				List<TariffaMultiApplicazione> tariffeAzienda = builder.calcolaSwapAzienda(resellerMap);
				tariffeSwap.put(azienda, tariffeAzienda);
			}
		}
		return tariffeSwap;
	}


}
