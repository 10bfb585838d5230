/*
 * Reseller form of the recalculation. It gets contracts from
 * ContrattiEleHelper.getContrattiReseller and stores the monthly tariffs with
 * setTariffeMedieMensiliReseller. Export goes through ExportTariffeResellerStrategy. For the swap,
 * every company in the status multipunto map other than "1" gets its own list, computed from its
 * groupings restricted to the requested PODs and keyed by company code.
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
import biz.pelvadex.prebilling.services.tariffe.ExportTariffeResellerStrategy;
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

public class RicalcoloTariffeResellerStrategy extends AbstractRicalcoloTariffeStrategy {

    @Override
    protected MappaContratti getContratti() {
        // Called once per standard pass; podSet and reseller are passed through to the helper
        // unchanged.
        return ContrattiEleHelper.getContrattiReseller(this.anno, this.mese, this.podSet, this.reseller, this.giadaDao);
    }

    @Override
    protected ServiceStrategy getExportStrategy(Date dataMax) {
        // dataMax is null when the recalculated month is the last month of the range, otherwise
        // the end date of that month.
        return new ExportTariffeResellerStrategy(false, this.anno, this.mese, dataMax, this.tipo, this.configuration,
                this.talkManager);
    }

    @Override
    protected void setTariffe(ListMap<String, TariffaMultiApplicazione> tariffe, ServiceStatus status) {
        // Called twice per run: first with an empty map, then with the built tariffs.
        status.setTariffeMedieMensiliReseller(tariffe);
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
        // LinkedHashMap keeps companies in the order the status map returns them; with only
        // company "1" present, an empty map is exported.
        Map<String, List<TariffaMultiApplicazione>> tariffeSwap = new LinkedHashMap<>();

        Map<String, SafeMap<String, MultipuntoAna>> multipuntoAnaMap = status.getMultipuntoAnaMap();
        for (Map.Entry<String, SafeMap<String, MultipuntoAna>> entry : multipuntoAnaMap.entrySet()) {
            String azienda = entry.getKey();
            // every company except "1" (the dispatcher) is a reseller
            if (!azienda.equals("1")) {

                // Each company map is filtered by the POD set on its own. A company with no
                // requested PODs still gets an entry, computed from an empty map.
                SafeMap<String, MultipuntoAna> resellerMap = entry.getValue();
                resellerMap = this.restrictToPodset(resellerMap);
                List<TariffaMultiApplicazione> tariffeAzienda = builder.calcolaSwapAzienda(resellerMap);
                // Keyed by the company code, so each company gets one list; the dispatcher form
                // uses the fixed key "dispatcher".
                tariffeSwap.put(azienda, tariffeAzienda);
            }
        }

        return tariffeSwap;
    }

    public RicalcoloTariffeResellerStrategy(int anno, Month mese, int annoStart, Month meseStart, int annoEnd,
            Month meseEnd, TipoCalcolo tipo, TipoTrattamento tipoTrattamento, boolean scivoloEnabled,
            boolean scivoloForced, List<String> podList, String reseller, boolean bloccoIndice,
            PrebillingConfiguration configuration, GiadaDao giadaDao, MisureDao misureDao, IndiciDao indiciDao,
            TalkManager talkManager) {

        // Same parameters as the base constructor except destinatari, which is fixed to RESELLER.
        super(Destinatari.RESELLER, anno, mese, annoStart, meseStart, annoEnd, meseEnd, tipo, tipoTrattamento,
                scivoloEnabled, scivoloForced, podList, reseller, bloccoIndice, configuration, giadaDao, misureDao,
                indiciDao, talkManager);
    }

}
