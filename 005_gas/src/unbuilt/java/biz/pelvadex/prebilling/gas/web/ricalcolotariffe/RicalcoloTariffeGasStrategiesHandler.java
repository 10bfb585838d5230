/*
 * Builds the ordered strategy list that recalculates gas tariffs over a range of months and a list
 * of PDRs. buildStrategiesManager first adds a status check, then walks month by month from
 * dataInizio to datafine. For each PDR it adds the price download, the direct download, the spread
 * lookup and the recalculation for that month. After the loop come the tariff export, the optional
 * readings export, the state record, and the copy and status-update steps. misureDao, giadaDao,
 * configuration and talkManager are inherited from the parent class.
 */
package biz.pelvadex.prebilling.gas.web.ricalcolotariffe;

import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.gas.Funzionalita;
import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.services.GasStrategiesManager;
import biz.pelvadex.prebilling.gas.services.common.CheckGasStatusStrategy;
import biz.pelvadex.prebilling.gas.services.common.FileCopyStrategy;
import biz.pelvadex.prebilling.gas.services.common.UpdateStatusStrategy;
import biz.pelvadex.prebilling.gas.services.tariffe.DownloadDirettiGas;
import biz.pelvadex.prebilling.gas.services.tariffe.DownloadPrezziGas;
import biz.pelvadex.prebilling.gas.services.tariffe.ExportLettureStrategy;
import biz.pelvadex.prebilling.gas.services.tariffe.ExportTariffeStrategy;
import biz.pelvadex.prebilling.gas.services.tariffe.GetSpreadStrategy;
import biz.pelvadex.prebilling.gas.services.tariffe.RecordStatoTariffeStrategy;
import biz.pelvadex.prebilling.gas.services.tariffe.RicalcoloTariffeStrategy;
import biz.pelvadex.prebilling.gas.web.AbstractGasStrategiesHandler;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class RicalcoloTariffeGasStrategiesHandler extends AbstractGasStrategiesHandler {

    /**
     * Both functionalities go to CheckGasStatusStrategy; TariffeGasStrategiesHandler passes the
     * same two in the opposite order.
     */
    private static final List<Funzionalita> FUNZIONALITA = Arrays.asList(
                                                                        Funzionalita.RICALCOLOTARIFFE_GAS,
                                                                        Funzionalita.TARIFFE_GAS);
    private final Date dataInizio;
    private final Date datafine;
    private final List<String> pdrs;
    private String reseller;
    private final boolean scivoloEnabled;
    private final boolean esportaLetture;
    private final boolean forceSopraSoglia;

    public RicalcoloTariffeGasStrategiesHandler(Date dataInizio,
                                                Date datafine,
                                                List<String> pdrs,
                                                String reseller,
                                                boolean scivoloEnabled,
                                                boolean forceSopraSoglia,
                                                boolean esportaLetture,
                                                ConfigurationGasInstance configurationInstance,
                                                TalkManager talkManager) {
        super(configurationInstance, talkManager);
        this.dataInizio = dataInizio;
        this.datafine = datafine;
        this.pdrs = pdrs;
        this.reseller = reseller;
        this.scivoloEnabled = scivoloEnabled;
        this.forceSopraSoglia = forceSopraSoglia;
        this.esportaLetture = esportaLetture;
    }

    @Override
    public GasStrategiesManager buildStrategiesManager() {
        GasStrategiesManager manager = new GasStrategiesManager(configuration);
        // funzionalita.mese.step.check
        manager.addStrategy(new CheckGasStatusStrategy(FUNZIONALITA, "*", "check", configuration, misureDao, talkManager));
        // funzionalita.mese.step.download
        PelvadexCalendar calendarInizio = new PelvadexCalendar(dataInizio);
        PelvadexCalendar calendarFine = new PelvadexCalendar(datafine);
        // Clearing the time of day on both ends makes the comparisons below depend on the date
        // alone.
        calendarInizio.resetTime();
        calendarFine.resetTime();
        // When the start is after the end, ordinate is false and no month is processed, leaving
        // only the check, export, record, copy and status steps.
        boolean ordinate = !calendarInizio.after(calendarFine);
        // The year-and-month test keeps the last month in range even if the start has passed the
        // end within that month; with start and end two months apart, the body runs three times.
        while (ordinate && (!calendarInizio.after(calendarFine)
                || (calendarInizio.getAnno() == calendarFine.getAnno() && calendarInizio.getMese().equals(calendarFine.getMese())))) {
            // The four per-month steps are queued once per PDR, so two PDRs over three months add
            // 24 strategies, with each month's downloads repeated for every PDR.
            for (String pdr : pdrs) {
                // anno and mese are read inside the PDR loop but change only when addMesi moves
                // the calendar.
                int anno = calendarInizio.getAnno();
                Month mese = calendarInizio.getMese();
                manager.addStrategy(new DownloadPrezziGas(anno, mese, misureDao, configuration, talkManager));
                manager.addStrategy(new DownloadDirettiGas(anno, mese, misureDao, configuration, talkManager));
                manager.addStrategy(new GetSpreadStrategy(misureDao));
                manager.addStrategy(new RicalcoloTariffeStrategy(anno, mese, misureDao, pdr, reseller, scivoloEnabled, forceSopraSoglia,
                        esportaLetture, giadaDao, configuration, talkManager));
            }
            // Moving calendarInizio forward in place is the only step that brings the loop toward
            // its end.
            calendarInizio.addMesi(1);
        }
        // Queued once, after every per-month strategy, tagged with the recalculation
        // functionality.
        manager.addStrategy(new ExportTariffeStrategy(Funzionalita.RICALCOLOTARIFFE_GAS, configuration));
        // The readings export is queued only when the request asked for it.
        if (esportaLetture) {
            manager.addStrategy(new ExportLettureStrategy(configuration, Funzionalita.RICALCOLOTARIFFE_GAS));
        }
        // funzionalita.mese.step.record
        manager.addStrategy(new RecordStatoTariffeStrategy(misureDao, talkManager));
        // funzionalita.mese.step.copia
        manager.addStrategy(new UpdateStatusStrategy(Funzionalita.RICALCOLOTARIFFE_GAS, "*", TipoStato.COPIA_FILE, misureDao, configuration));
        manager.addStrategy(new FileCopyStrategy(Funzionalita.RICALCOLOTARIFFE_GAS, configuration, talkManager));
        // funzionalita.mese.step.noex
        manager.addStrategy(new UpdateStatusStrategy(Funzionalita.RICALCOLOTARIFFE_GAS, "*", TipoStato.NO_ESECUZIONE, misureDao, configuration));
        return manager;
    }

}
