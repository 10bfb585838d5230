/*
 * Recalculates the tariffs of one month for a set of PODs in two passes, a standard pass and then
 * a swap pass, both working on the shared ServiceStatus. The standard pass puts a MappaIndici on
 * the status and stores an empty tariff ListMap there. It then builds the monthly tariffs with
 * TariffeBuilder, stores them in place of the empty map, and runs the export strategy. The swap
 * pass builds a TariffeSwapBuilder and hands it to the subclass. Subclasses choose the contracts,
 * the export strategy, the status slot for tariffs and which company groupings feed the swap, and
 * restrictToPodset filters those groupings.
 */
package biz.pelvadex.prebilling.services.ricalcolotariffe;

import biz.pelvadex.prebilling.InconsistentOptionException;
import biz.pelvadex.prebilling.common.dao.MultipuntoEntry;
import biz.pelvadex.prebilling.common.model.PrezziMedi;
import biz.pelvadex.prebilling.common.model.TipoTrattamento;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.IndiciDao;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.dao.Multipunto;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.MappaContratti;
import biz.pelvadex.prebilling.model.indici.MappaIndici;
import biz.pelvadex.prebilling.services.CalendarNotFoundException;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.tariffe.Destinatari;
import biz.pelvadex.prebilling.services.tariffe.TariffaMultiApplicazione;
import biz.pelvadex.prebilling.services.tariffe.TariffeBuilder;
import biz.pelvadex.prebilling.services.tariffe.TariffeSwapBuilder;
import biz.pelvadex.prebilling.services.tariffe.TipoCalcolo;
import biz.pelvadex.prebilling.web.tariffe.MultipuntoAna;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.BasicListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.safe.BasicSafeMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;
import org.lanbenex.pelvadex.structures.safe.SafeMapError;

public abstract class AbstractRicalcoloTariffeStrategy implements ServiceStrategy {

    /**
     * Set only by the subclass constructor, DISPATCHER or RESELLER, and passed to both the
     * standard and the swap builder.
     */
    private final Destinatari destinatari;
    /**
     * Month being recalculated; annoStart/meseStart to annoEnd/meseEnd is the range handed to
     * TariffeBuilder, and reaching annoEnd/meseEnd removes the export date limit.
     */
    protected final int anno;
    protected final Month mese;
    protected final int annoStart;
    protected final Month meseStart;
    protected final int annoEnd;
    protected final Month meseEnd;
    protected final TipoCalcolo tipo;
    protected final TipoTrattamento tipoTrattamento;
    protected final boolean scivoloEnabled;
    protected final boolean scivoloForced;
    /**
     * Requested PODs: passed to TariffeBuilder and to the subclass contract lookup, and used by
     * checkRaggruppamento to keep groupings.
     */
    protected final Set<String> podSet;
    protected final String reseller;
    protected final PrebillingConfiguration configuration;
    protected final GiadaDao giadaDao;
    protected final MisureDao misureDao;
    protected final IndiciDao indiciDao;
    protected final TalkManager talkManager;
    protected final boolean bloccoIndice;

    protected abstract MappaContratti getContratti();

    protected abstract ServiceStrategy getExportStrategy(Date dataMax);

    protected abstract void setTariffe(ListMap<String, TariffaMultiApplicazione> tariffe, ServiceStatus status);

    protected abstract boolean executeSwap(TariffeSwapBuilder builder, ServiceStatus status);

    public AbstractRicalcoloTariffeStrategy(Destinatari destinatari, int anno, Month mese, int annoStart, Month meseStart,
            int annoEnd, Month meseEnd, TipoCalcolo tipo, TipoTrattamento tipoTrattamento, boolean scivoloEnabled,
            boolean scivoloForced, List<String> podList, String reseller, boolean bloccoIndice,
            PrebillingConfiguration configuration, GiadaDao giadaDao, MisureDao misureDao, IndiciDao indiciDao,
            TalkManager talkManager) {

        this.destinatari = destinatari;
        this.anno = anno;
        this.mese = mese;
        this.annoStart = annoStart;
        this.meseStart = meseStart;
        this.annoEnd = annoEnd;
        this.meseEnd = meseEnd;
        this.tipo = tipo;
        this.tipoTrattamento = tipoTrattamento;
        this.scivoloEnabled = scivoloEnabled;
        this.scivoloForced = scivoloForced;
        this.reseller = reseller;
        // The LinkedHashSet keeps the order of podList and drops duplicates, so ["A","B","A"]
        // becomes {A, B}; a null podList throws NullPointerException here.
        this.podSet = new LinkedHashSet<>(podList);
        this.configuration = configuration;
        this.giadaDao = giadaDao;
        this.misureDao = misureDao;
        this.indiciDao = indiciDao;
        this.talkManager = talkManager;
        this.bloccoIndice = bloccoIndice;
    }

    @Override
    public boolean execute(ServiceStatus status) {

        // Standard pass first, because it sets the index map and tariffs on the status before the
        // swap pass runs.
        boolean ok = this.executeStandard(status);
        // The non-short-circuit &= runs the swap pass even when the standard pass returns false;
        // standard false and swap true gives false.
        ok &= this.executeSwap(status);
        return ok;
    }

    private boolean executeSwap(ServiceStatus status) {
        // Average prices for this month, loaded through misureDao and given to the swap builder.
        PrezziMedi prezziMedi = new PrezziMedi("E", this.anno, this.mese, this.misureDao);
        // A new swap builder is made on each call, with the same status and talkManager as the
        // standard pass, so its messages go to the same place.
        TariffeSwapBuilder builder = new TariffeSwapBuilder(this.anno, this.mese, this.destinatari, this.reseller, null,
                this.bloccoIndice, this.tipo, true, prezziMedi, status, this.talkManager, this.configuration,
                this.giadaDao, this.misureDao);
        return this.executeSwap(builder, status);
    }

    /**
     * Builds a new map with the source map's error object and copies only the groupings that
     * checkRaggruppamento accepts. Example: with podSet {P1}, a grouping made of P1 and P2 is
     * kept, one made of P3 alone is dropped, and so is any key missing from this month's multi-POD
     * map.
     */
    protected SafeMap<String, MultipuntoAna> restrictToPodset(SafeMap<String, MultipuntoAna> dispatcherMap) {
        SafeMapError error = dispatcherMap.getError();
        SafeMap<String, MultipuntoAna> restricted = new BasicSafeMap<>(error);

        // Loaded again through the DAO on every call, and also separately in executeStandard.
        Map<String, Multipunto> multiPodMap = this.misureDao.getMultiPodMap(this.anno, this.mese);
        for (Map.Entry<String, MultipuntoAna> entry : dispatcherMap.entrySet()) {
            String raggruppamento = entry.getKey();
            if (this.checkRaggruppamento(raggruppamento, multiPodMap)) {
                MultipuntoAna multipuntoAna = entry.getValue();
                restricted.add(raggruppamento, multipuntoAna);
            }

        }
        return restricted;
    }

    // true if at least one pod of the grouping is in the requested pod set
    private boolean checkRaggruppamento(String raggruppamento, Map<String, Multipunto> multiPodMap) {
        boolean ok = false;
        // A grouping missing from the map leaves ok false; the loop stops at the first POD found
        // in podSet.
        Multipunto multipunto = multiPodMap.get(raggruppamento);
        if (multipunto != null) {
            for (MultipuntoEntry entry : multipunto.getEntries()) {
                String codicePod = entry.getKey();
                if (this.podSet.contains(codicePod)) {
                    ok = true;
                    break;
                }
            }
        }
        return ok;
    }

    private boolean executeStandard(ServiceStatus status) {
        // Replaces the status index map for this month before any tariff is built.
        status.setMappaIndici(new MappaIndici(this.anno, this.mese, this.indiciDao, this.configuration, status));

        // The empty map is stored on the status before the build, so any earlier tariffs there are
        // replaced. If the build throws, this empty map stays.
        ListMap<String, TariffaMultiApplicazione> tariffe = new BasicListMap<>();
        this.setTariffe(tariffe, status);

        Map<String, Multipunto> multiPodMap = this.misureDao.getMultiPodMap(this.anno, this.mese);
        MappaContratti contratti = this.getContratti();
        boolean ok;
        try {
            TariffeBuilder builder = new TariffeBuilder(this.anno, this.mese, this.tipo, this.destinatari, this.podSet,
                    contratti, multiPodMap, this.misureDao, this.configuration, this.talkManager, status, this.annoStart,
                    this.meseStart, this.annoEnd, this.meseEnd, this.scivoloEnabled, this.scivoloForced, "",
                    this.tipoTrattamento, true, this.bloccoIndice);
            // The built tariffs replace the empty placeholder and are stored by the second
            // setTariffe call below.
            tariffe = builder.buildTariffe();

            this.setTariffe(tariffe, status);

            // no upper date limit when the current month is the last one of the range
            boolean endMonth = this.anno == this.annoEnd && this.mese.equals(this.meseEnd);
            // Example: anno 2023 and mese March with annoEnd 2023 and meseEnd March gives null.
            // Any earlier month gives the end date of that month from CalendarTools.
            Date dataMax = endMonth ? null : CalendarTools.getEndDate(this.anno, this.mese);
            // The export runs only when the build succeeds, and its result becomes the result of
            // the standard pass.
            ServiceStrategy exportStrategy = this.getExportStrategy(dataMax);
            ok = exportStrategy.execute(status);
        }
        catch (CalendarNotFoundException exc) {
            String message = exc.getMessage();
            Message sentence = new Message("compute.tariffe", message);
            sentence.addParam(exc.getKey());
            sentence.addParam(exc.getCodicePod());
            sentence.setCss("alert-danger");
            this.talkManager.addSentence(sentence);
            ok = true;
        }
        catch (InconsistentOptionException exc) {
            // Swallowed without a message: export is skipped and the pass still counts as
            // successful.
            ok = true;
        }

        return ok;
    }
}
