/*
 * Builds the dispatcher's months of measurements to rectify and exports its swap tariffs.
 * getMesiRettifiche reads the months holding pods to rectify and carries each month's pods
 * forward, one month at a time, up to the reference month. As a result every month in between also
 * lists the pods of all earlier months, and ensureMeseRif then runs on the result. executeSwap
 * computes swap tariffs only for the dispatcher company and passes them to the builder's export.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.common.model.TipoTrattamento;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.DatiMisura;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.IndiciDao;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.web.tariffe.MultipuntoAna;

import java.util.Date;
import java.util.Iterator;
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
 * riporta le misure da rettificare del mese precedente.
 * 
 * @see AbstractExportRettificheTariffeStrategy
 */
public class ExportRettificheTariffeDispatcherStrategy extends AbstractExportRettificheTariffeStrategy {

	public ExportRettificheTariffeDispatcherStrategy(int anno, Month mese, TipoCalcolo tipo, String onlyPod, String codiceReseller,
			boolean scivoloEnabled, boolean scivoloForced, TipoTrattamento onlyTipoTrattamento, boolean bloccoIndice,
			PrebillingConfiguration configuration,
			GiadaDao giadaDao, MisureDao misureDao, IndiciDao indiciDao, TalkManager talkManager) {
		super(Destinatari.DISPATCHER, anno, mese, tipo, onlyPod, codiceReseller, scivoloEnabled, scivoloForced, onlyTipoTrattamento, bloccoIndice,
				configuration, giadaDao, misureDao, indiciDao, talkManager);
	}

	/**
	 * restituisce le misure da rettificare del dispatcher raggruppate per mese,
	 * estese fino al mese di riferimento.
	 */
	@Override
    protected SetMap<Date, DatiMisura> getMesiRettifiche(ServiceStatus status) {
	    SetMap<Date, DatiMisura> mesiRettificheDispatcher = giadaDao.getMesiRettificheDispatcher(annoRif, meseRif, onlyPod);
		if (!mesiRettificheDispatcher.isEmpty()) {
			Set<Date> mesiSet = mesiRettificheDispatcher.keySet();
			Iterator<Date> iterator = mesiSet.iterator();
			// Takes the first key that the key set's iterator yields as the starting month.
			Date currMonth = iterator.next();
			Date refMonth = CalendarTools.getDate(annoRif, meseRif, 1);
			// Example: starting month January and reference April. January's pods are added to
			// February, then February's (now including them) to March, then March's to April, and
			// the loop stops once currMonth is April.
			while(currMonth.before(refMonth)) {
				Set<DatiMisura> currMonthSet = mesiRettificheDispatcher.get(currMonth);
				Date nextMonth = CalendarTools.getNextMese(currMonth);
				for (DatiMisura datiMisura: currMonthSet) {
					String codicePod = datiMisura.getCodicePod();
					// Each copy is built from the next month and the pod code alone.
					DatiMisura newDatiMisura = new DatiMisura(nextMonth, codicePod);
					mesiRettificheDispatcher.add(nextMonth, newDatiMisura);
				}
				currMonth = nextMonth;
			}
		}
		// Runs also when nothing was read, so an empty map still reaches ensureMeseRif.
		ensureMeseRif(mesiRettificheDispatcher);
		return mesiRettificheDispatcher;
	}
	
	@Override
	protected boolean executeSwap(TariffeSwapBuilder builder, ServiceStatus status) {
		Map<String,List<TariffaMultiApplicazione>> tariffeSwap = calcolaTariffeSwap(builder, status);
		return builder.export(tariffeSwap);
	}
	
	private static Map<String,List<TariffaMultiApplicazione>> calcolaTariffeSwap(TariffeSwapBuilder builder, ServiceStatus status) {
		Map<String,List<TariffaMultiApplicazione>> tariffeSwap = new LinkedHashMap<>();
		Map<String, SafeMap<String,MultipuntoAna>> multipuntoAnaMap = status.getMultipuntoAnaMap();
		// Company key "1" holds the dispatcher's multi-point data; when it is absent the builder's
		// export receives an empty map.
		SafeMap<String,MultipuntoAna> dispatcherMap = multipuntoAnaMap.get("1");
		if (dispatcherMap!=null) {
			List<TariffaMultiApplicazione> tariffeDispatcher = builder.calcolaSwapAzienda(dispatcherMap);
			// The result is keyed by the literal "dispatcher" rather than by the company code.
			tariffeSwap.put("dispatcher", tariffeDispatcher);
		}
		return tariffeSwap;
	}

}
