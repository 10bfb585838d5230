/*
 * Dispatcher form of the recalculation. It gets contracts from
 * ContrattiEleHelper.getContrattiDispatcher and stores the monthly tariffs with
 * setTariffeMedieMensiliDispatcher. Export goes through ExportTariffeDispatcherStrategy. For the
 * swap, only company "1" of the status multipunto map is used, restricted to the requested PODs,
 * and its swap tariffs are exported under the single key "dispatcher".
 */
package biz.pelvadex.prebilling.services.ricalcolotariffe;

import biz.pelvadex.prebilling.common.model.TipoTrattamento;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.IndiciDao;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.MappaContratti;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.tariffe.ContrattiEleHelper;
import biz.pelvadex.prebilling.services.tariffe.Destinatari;
import biz.pelvadex.prebilling.services.tariffe.ExportTariffeDispatcherStrategy;
import biz.pelvadex.prebilling.services.tariffe.TariffaMultiApplicazione;
import biz.pelvadex.prebilling.services.tariffe.TariffeSwapBuilder;
import biz.pelvadex.prebilling.services.tariffe.TipoCalcolo;
import biz.pelvadex.prebilling.web.tariffe.MultipuntoAna;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

public class RicalcoloTariffeDispatcherStrategy extends AbstractRicalcoloTariffeStrategy {

    /**
     * Same parameters as the base constructor except destinatari, which is fixed to DISPATCHER.
     */
    public RicalcoloTariffeDispatcherStrategy(int anno, Month mese, int annoStart, Month meseStart, int annoEnd,
            Month meseEnd, TipoCalcolo tipo, TipoTrattamento tipoTrattamento, boolean scivoloEnabled,
            boolean scivoloForced, List<String> podList, String reseller, boolean bloccoIndice,
            PrebillingConfiguration configuration, GiadaDao giadaDao, MisureDao misureDao, IndiciDao indiciDao,
            TalkManager talkManager) {

        super(Destinatari.DISPATCHER, anno, mese, annoStart, meseStart, annoEnd, meseEnd, tipo, tipoTrattamento,
                scivoloEnabled, scivoloForced, podList, reseller, bloccoIndice, configuration, giadaDao, misureDao,
                indiciDao, talkManager);
    }

    @Override
    protected MappaContratti getContratti() {
        // Called once per standard pass, after the multi-POD map is loaded and before the builder
        // is created.
        return ContrattiEleHelper.getContrattiDispatcher(this.anno, this.mese, this.podSet, this.reseller,
                this.giadaDao);
    }

    @Override
    protected ServiceStrategy getExportStrategy(Date dataMax) {
        // dataMax is null when the recalculated month is the last month of the range, otherwise
        // the end date of that month.
        return new ExportTariffeDispatcherStrategy(false, this.anno, this.mese, dataMax, this.tipo, this.configuration,
                this.talkManager);
    }

    @Override
    protected void setTariffe(ListMap<String, TariffaMultiApplicazione> tariffe, ServiceStatus status) {
        // Called twice per run: first with an empty map, then with the built tariffs.
        status.setTariffeMedieMensiliDispatcher(tariffe);
    }

    @Override
    protected boolean executeSwap(TariffeSwapBuilder builder, ServiceStatus status) {
        // The result of builder.export becomes the result of the swap pass, and execute combines
        // it with the standard pass.
        Map<String, List<TariffaMultiApplicazione>> tariffeSwap = this.calcolaTariffeSwap(builder, status);
        return builder.export(tariffeSwap);
    }

    private Map<String, List<TariffaMultiApplicazione>> calcolaTariffeSwap(TariffeSwapBuilder builder,
            ServiceStatus status) {
        // Holds at most one entry, "dispatcher"; if the status has no company "1", the empty map
        // is still passed to export.
        Map<String, List<TariffaMultiApplicazione>> tariffeSwap = new LinkedHashMap<>();

        Map<String, SafeMap<String, MultipuntoAna>> multipuntoAnaMap = status.getMultipuntoAnaMap();
        // company "1" is the dispatcher
        SafeMap<String, MultipuntoAna> dispatcherMap = multipuntoAnaMap.get("1");
        if (dispatcherMap != null) {
            // Only groupings with at least one requested POD reach the swap calculation; the
            // result may be empty.
            dispatcherMap = this.restrictToPodset(dispatcherMap);
            List<TariffaMultiApplicazione> tariffeDispatcher = builder.calcolaSwapAzienda(dispatcherMap);
            tariffeSwap.put("dispatcher", tariffeDispatcher);
        }

        return tariffeSwap;
    }
}
