/*
 * Builds the ordered strategy list that calculates one month's gas tariffs for one reseller. The
 * manager gets a status check, the month's price and direct downloads, the spread lookup and
 * CalcolaTariffeStrategy. After those come the tariff and readings exports, the state record, and
 * the copy and status steps. Unlike the recalculation handler, this one passes the reseller to the
 * check and status updates and always queues the readings export; DAOs, configuration and
 * talkManager are inherited.
 */
package biz.pelvadex.prebilling.gas.web.tariffe;

import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.gas.Funzionalita;
import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.services.GasStrategiesManager;
import biz.pelvadex.prebilling.gas.services.common.CheckGasStatusStrategy;
import biz.pelvadex.prebilling.gas.services.common.FileCopyStrategy;
import biz.pelvadex.prebilling.gas.services.common.UpdateStatusStrategy;
import biz.pelvadex.prebilling.gas.services.tariffe.CalcolaTariffeStrategy;
import biz.pelvadex.prebilling.gas.services.tariffe.DownloadDirettiGas;
import biz.pelvadex.prebilling.gas.services.tariffe.DownloadPrezziGas;
import biz.pelvadex.prebilling.gas.services.tariffe.ExportLettureStrategy;
import biz.pelvadex.prebilling.gas.services.tariffe.ExportTariffeStrategy;
import biz.pelvadex.prebilling.gas.services.tariffe.GetSpreadStrategy;
import biz.pelvadex.prebilling.gas.services.tariffe.RecordStatoTariffeStrategy;
import biz.pelvadex.prebilling.gas.web.AbstractGasStrategiesHandler;

import java.util.Arrays;
import java.util.List;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class TariffeGasStrategiesHandler extends AbstractGasStrategiesHandler {

    /**
     * Both functionalities are handed to the status check; the recalculation handler lists the
     * same two with RICALCOLOTARIFFE_GAS first.
     */
    private static final List<Funzionalita> FUNZIONALITA = Arrays.asList(Funzionalita.TARIFFE_GAS,
            Funzionalita.RICALCOLOTARIFFE_GAS);

    private final int anno;

    private final Month mese;

    private final String reseller;

    private final boolean scivoloEnabled;

    /**
     * onlyPdr reaches only CalcolaTariffeStrategy; the downloads, exports and status steps take no
     * PDR.
     */
    private final String onlyPdr;

    private final boolean forceSopraSoglia;

    public TariffeGasStrategiesHandler(int anno,
            Month mese,
            String reseller,
            String onlyPdr,
            boolean scivoloEnabled,
            boolean forceSopraSoglia,
            ConfigurationGasInstance instanceConfiguration,
            TalkManager talkManager) {
        super(instanceConfiguration, talkManager);
        this.anno = anno;
        this.mese = mese;
        this.reseller = reseller;
        this.onlyPdr = onlyPdr;
        this.scivoloEnabled = scivoloEnabled;
        this.forceSopraSoglia = forceSopraSoglia;
    }

    @Override
    public GasStrategiesManager buildStrategiesManager() {
        GasStrategiesManager manager = new GasStrategiesManager(configuration);
        // funzionalita.mese.step.check
        manager.addStrategy(new CheckGasStatusStrategy(FUNZIONALITA, reseller, "check", configuration, misureDao, talkManager));
        // funzionalita.mese.step.download
        manager.addStrategy(new DownloadPrezziGas(anno, mese, misureDao, configuration, talkManager));
        manager.addStrategy(new DownloadDirettiGas(anno, mese, misureDao, configuration, talkManager));
        manager.addStrategy(new GetSpreadStrategy(misureDao));
        // The calculation comes after the downloads and the spread lookup in the queue, and it
        // takes the same anno, mese and reseller.
        manager.addStrategy(
                new CalcolaTariffeStrategy(anno, mese, reseller, misureDao, onlyPdr, scivoloEnabled, forceSopraSoglia, giadaDao,
                        configuration, talkManager));
        manager.addStrategy(new ExportTariffeStrategy(Funzionalita.TARIFFE_GAS, configuration));
        // Always queued here, whereas the recalculation handler adds it only when the request asks
        // for it.
        manager.addStrategy(new ExportLettureStrategy(configuration, Funzionalita.TARIFFE_GAS));
        // funzionalita.mese.step.record
        manager.addStrategy(new RecordStatoTariffeStrategy(misureDao, talkManager));
        // funzionalita.mese.step.copia
        manager.addStrategy(new UpdateStatusStrategy(Funzionalita.TARIFFE_GAS, reseller, TipoStato.COPIA_FILE, misureDao, configuration));
        manager.addStrategy(new FileCopyStrategy(Funzionalita.TARIFFE_GAS, configuration, talkManager));
        // funzionalita.mese.step.noex
        manager.addStrategy(
                new UpdateStatusStrategy(Funzionalita.TARIFFE_GAS, reseller, TipoStato.NO_ESECUZIONE, misureDao, configuration));
        return manager;
    }

}
