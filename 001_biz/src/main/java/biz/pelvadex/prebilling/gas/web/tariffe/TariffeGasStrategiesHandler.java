/*
 * Assembles the chain of strategies for a monthly gas tariff run, registered in this order: status
 * check, price and direct-consumption downloads, spread lookup, tariff calculation, export of
 * tariffs and readings, state recording, a COPIA_FILE status update, file copy, and a final
 * NO_ESECUZIONE status update. The request values stored by the constructor are handed to the
 * strategies that need them. configuration, misureDao, giadaDao and talkManager are inherited from
 * AbstractGasStrategiesHandler.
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
	 * Only the initial status check receives this list, so it covers both TARIFFE_GAS and
	 * RICALCOLOTARIFFE_GAS. Every later strategy is tagged with TARIFFE_GAS alone.
	 */
	private static final List<Funzionalita> FUNZIONALITA = Arrays.asList(Funzionalita.TARIFFE_GAS, Funzionalita.RICALCOLOTARIFFE_GAS);
    private final int anno;
    private final Month mese;
    private final String reseller;
    private final String onlyPdr;
    private final boolean scivoloEnabled;
	private final boolean forceSopraSoglia;
	private final boolean bloccoIndice;

    public TariffeGasStrategiesHandler(int anno, Month mese, String reseller, String onlyPdr, boolean scivoloEnabled, boolean forceSopraSoglia, boolean bloccoIndice,
									   ConfigurationGasInstance instanceConfiguration, TalkManager talkManager) {
        super(instanceConfiguration, talkManager);
        this.anno = anno;
        this.mese = mese;
        this.reseller = reseller;
        this.onlyPdr = onlyPdr;
        this.scivoloEnabled = scivoloEnabled;
		this.bloccoIndice = bloccoIndice;
		this.forceSopraSoglia = forceSopraSoglia;
    }

    @Override
    public GasStrategiesManager buildStrategiesManager() {
        // A new manager is built on every call, so strategy instances are never shared between
        // runs.
        GasStrategiesManager manager = new GasStrategiesManager(configuration);
        manager.addStrategy(new CheckGasStatusStrategy(FUNZIONALITA, reseller, "check", configuration, misureDao, talkManager));
        manager.addStrategy(new DownloadPrezziGas(anno, mese, bloccoIndice, misureDao, configuration, talkManager));
        manager.addStrategy(new DownloadDirettiGas(anno, mese, misureDao, configuration, talkManager));
        manager.addStrategy(new GetSpreadStrategy(misureDao));
        // The calculation gets every request option. It is also the only strategy here that
        // receives giadaDao.
        manager.addStrategy(new CalcolaTariffeStrategy(anno, mese, reseller, misureDao, onlyPdr, scivoloEnabled, forceSopraSoglia, bloccoIndice, giadaDao, configuration, talkManager));
        manager.addStrategy(new ExportTariffeStrategy(Funzionalita.TARIFFE_GAS, configuration));
        manager.addStrategy(new ExportLettureStrategy(configuration, Funzionalita.TARIFFE_GAS));
        manager.addStrategy(new RecordStatoTariffeStrategy(misureDao, talkManager));
        // The two UpdateStatusStrategy registrations surround FileCopyStrategy: this one sets
        // COPIA_FILE before the copy, and the one after it sets NO_ESECUZIONE.
        manager.addStrategy(new UpdateStatusStrategy(Funzionalita.TARIFFE_GAS, reseller, TipoStato.COPIA_FILE, misureDao, configuration));
        manager.addStrategy(new FileCopyStrategy(Funzionalita.TARIFFE_GAS, configuration, talkManager));
        manager.addStrategy(new UpdateStatusStrategy(Funzionalita.TARIFFE_GAS, reseller, TipoStato.NO_ESECUZIONE, misureDao, configuration));
        
        return manager;
    }
}
