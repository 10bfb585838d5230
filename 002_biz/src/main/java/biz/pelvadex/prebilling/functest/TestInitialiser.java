/*
 * Registry that maps each functional-test name to the manager that builds its JSON request
 * handler. A constant can be looked up by name with the enum's valueOf, and loadHandler is then
 * called with the raw parameter array. The constant forwards the call to its manager, which reads
 * params by position. Each manager is created once, when the enum class initialises, and that one
 * instance serves every call on the constant.
 */
package biz.pelvadex.prebilling.functest;

import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;

import java.text.ParseException;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public enum TestInitialiser {
    RIALLINEAMENTO(new RiallineamentoInitialiserManager()),
    LETTURE(new LettureInitialiserManager()),
    VOLTURE(new VoltureInitialiserManager()),
    SWITCH(new SwitchInitialiserManager()),
    TARIFFE(new TariffeInitialiserManager()),
    EXCLUDE(new ExcludeMisureInitialiserManager()),
    XMLDEL65(new XmlDel65InitializerManager()),
    XMLDEL65FILTER(new XmlDel65FilterInitializerManager()),
    XMLDEL65SINGLE(new XmlDel65SingleInitializerManager()),
    RETTIFICHE(new RettificheInitialiserManager()),
    LATEPROCESSING(new LateProcessingInitialiserManager()),
    GESTIONE_MATRICOLE(new GestioneMatricoleInitialiserManager()),
    CONSOLIDAMENTO(new ConsolidamentoInitialiserManager()),
    RESELLER(new ResellerInitializerManager()),
    CONSUMI(new ConsumiInitializerManager()),
    CONSUMIPOD(new ConsumiPodInitializerManager()),
    REGIME(new RegimeEleInitializerManager()),
    RICALCOLO_TARIFFE(new RicalcoloTariffeInitialiserManager()),
    CONSUMIORARI(new ConsumiOrariInitializerManager()), 
    CONSUMIQUARTORARI(new ConsumiQuartorariInitializerManager()),
    CESSAZIONI(new CessazioniInitialiserManager()),
    ATTIVAZIONI(new AttivazioniInitialiserManager()),
    VARIAZIONIPOTENZA(new VariazioniPotenzaInitialiserManager());

    /**
     * Fixed per constant by the constructor and never reassigned.
     */
    private TestInitialiserManager manager;

    private TestInitialiser(TestInitialiserManager manager) {
        this.manager = manager;
    }

    /**
     * Pure delegation. Wrong parameters reach the caller as the manager's own exceptions, such as
     * ArrayIndexOutOfBoundsException, NumberFormatException or IllegalArgumentException.
     * ParseException is declared only because the manager interface declares it.
     */
    public JsonRequestHandler loadHandler(String[] params, ConfigurationInstance configurationInstance,
            TalkManager talkManager) throws ParseException {
        return manager.loadHandler(params, configurationInstance, talkManager);
    }
}
