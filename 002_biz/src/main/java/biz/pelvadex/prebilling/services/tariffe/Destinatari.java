/*
 * Enumerates the tariff recipients DISPATCHER, RESELLER and TUTTI, each bound to its own
 * DestinatariManager. Most methods forward straight to that manager, so the enum acts as a
 * selector. Callers hold a constant and ask it for export strategies, contract queries, wrappers,
 * elaboration checks and the computation itself. Status and error field names are fixed prefixes
 * followed by the manager's suffix.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.InconsistentOptionException;
import biz.pelvadex.prebilling.common.model.Contratto;
import biz.pelvadex.prebilling.common.model.TipoTrattamento;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.ContrattoEle;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.IndiciDao;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.dao.Multipunto;
import biz.pelvadex.prebilling.dao.StatoFieldHandler;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.services.CalendarNotFoundException;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.exceptions.DataException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

/**
 * Definisce l'enumeratore con i possibili destinatari.
 */
public enum Destinatari implements StatoFieldHandler
{
    /** 
     * Dispatcher. 
     */
    DISPATCHER(new DispatcherManager()),

    /** 
     * Reseller. 
     */
    RESELLER(new ResellerManager()),

    TUTTI(new TuttiManager());

    /**
     * Set once by the constructor; every delegating method below relies on it.
     */
    private DestinatariManager manager;
    
    private Destinatari(DestinatariManager strategy){
        manager = strategy;
    }
    
    /**
     * The manager picks the export strategy for this recipient; the arguments pass through
     * unchanged.
     */
    public AbstractExportTariffeStrategy getExportTariffeStrategy(boolean fixingSwap, int anno, Month mese, Date dataMax, final TipoCalcolo calcolo, // NOPMD
            final PrebillingConfiguration configuration, final TalkManager talkManager){ // NOPMD
        return manager.getExportTariffeStrategy(fixingSwap, anno, mese, dataMax, calcolo, 
                configuration, talkManager);
        
    }
    public ServiceStrategy getExportRettificheTariffeStrategy(int anno, Month mese, // NOPMD
            final TipoCalcolo tipo, final String onlyPod, final String codiceReseller, // NOPMD
            final boolean scivoloEnabled, final boolean scivoloForced,
            final TipoTrattamento onlyTipoTrattamento, final boolean bloccoIndice,
            final PrebillingConfiguration configuration, final GiadaDao giadaDao,
            final MisureDao misureDao, final IndiciDao indiciDao,
            final TalkManager talkManager){ // NOPMD
        return manager.getExportRettificheTariffeStrategy(anno, mese, tipo, onlyPod, 
                codiceReseller, scivoloEnabled, scivoloForced, onlyTipoTrattamento, bloccoIndice, 
                configuration, giadaDao, misureDao, indiciDao, talkManager);
    }
    
    /**
     * The wrapper comes from the manager's getHandler, and any DataException it raises propagates.
     */
    public ContrattoWrapper getWrapper(Contratto contratto) throws DataException{
        return manager.getHandler(contratto);
    }
    
    /**
     * Forwards onlyPod before podset, the reverse of this method's own parameter order, so keep
     * the two straight when editing either signature.
     */
    public void compute(ServiceStatus status, int anno, Month mese, final TipoCalcolo tipo,
            final Set<String> podset, final String onlyPod,
            final Map<String, Multipunto> multiPodMap, String codiceReseller,
            final MisureDao misureDao, final GiadaDao giadaDao,
            final PrebillingConfiguration pconf, final TalkManager talkManager,
            final int annoStart, final Month meseStart, final int annoRif,
            final Month meseRif, final boolean scivoloEnabled,
            final boolean scivoloForced, final TipoTrattamento onlyTipoTrattamento,
            final boolean bloccoIndice) throws CalendarNotFoundException,
            MissingIndiceException, InconsistentOptionException {
        manager.compute(status, anno, mese, tipo, onlyPod, podset, multiPodMap, codiceReseller, 
                misureDao, giadaDao, pconf, talkManager, annoStart, meseStart, annoRif, meseRif, 
                scivoloEnabled, scivoloForced, onlyTipoTrattamento, bloccoIndice);
    }
    
    /**
     * Excludes TUTTI. baseValues returns this array itself, not a copy, so writing to it changes
     * what every later caller gets.
     */
    private static final Destinatari [] BASE_VALUES = {DISPATCHER, RESELLER};
    
    public static Destinatari[] baseValues(){
        return BASE_VALUES;
    }

    /**
     * The result is stato_tariffe followed by the manager's suffix; the two methods below follow
     * the same pattern with their own prefixes.
     */
    public String getStatoFieldName ()
    {
        final StringBuilder sb = new StringBuilder("stato_tariffe");
        sb.append(manager.getSuffix());
        return sb.toString();
    }
    
    public String getCodErroreFieldName()
    {
        final StringBuilder sb = new StringBuilder("cod_errore_tariffe");
        sb.append(manager.getSuffix());
        return sb.toString();
    }

    public String getDescErroreFieldName()
    {
        final StringBuilder sb = new StringBuilder("desc_errore_tariffe");
        sb.append(manager.getSuffix());
        return sb.toString();
    }
    
    /**
     * True only for DISPATCHER; TUTTI returns false here, while hasDispatcher asks the manager
     * instead.
     */
    public boolean isDispatcher ()
    {
    	if (this == DISPATCHER)
    		return true;
    	else
    		return false;
    }

    public boolean hasReseller() {
        return manager.hasReseller();
    }
    
    public boolean hasDispatcher() {
        return manager.hasDispatcher();
    }
    
    public boolean isElaborato (final Pdo pdo) {
        return manager.isTariffaElaborata(pdo);
    }

    boolean isElaborati(List<Mno> mnoList) {
        return manager.isTariffeElaborate(mnoList);
        
    }

    public List<ContrattoEle> getContratti (final GiadaDao giadaDao, final int anno,
                                            final Month mese, final Set<String> podset,
                                            final String codiceReseller)
    {
        // recupero i contratti solo per l'elenco dei pod indicato.
        return this.manager.getContratti(giadaDao, anno, mese, podset, codiceReseller);
    }

    public void setTariffe(ServiceStatus status, ListMap<String, TariffaMultiApplicazione> tariffe) {
        manager.setTariffe(status, tariffe);
    }

	public List<String> getAmbiti(String azienda) {
    	return manager.getAmbiti(azienda);
    }

	String getAzienda (ContrattoEle contratto){
	    return manager.getAzienda(contratto);
	}
}
