/*
 * Assembles the strategy pipeline for a cessazioni run over one working period. The year and month
 * text is first checked by StrategyHelper.checkWorkingPeriod, which may throw
 * InvalidParameterValue before any strategy is registered. Strategies are then added in sequence
 * to a StrategiesManager: a status check, the loaders (services, calendar, resellers, dispatching
 * flows, PIV practices, smart PODs), the cessazioni and switch-out exports, the recording steps,
 * and finally the status updates around the file copy. The export strategy reads the PIV and POD
 * maps from the shared ServiceStatus, so it sits after the loaders that precede it.
 */
package biz.pelvadex.prebilling.services.cessazioni;

import biz.pelvadex.misure.model.WorkingPeriod;
import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.services.StrategiesManager;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.CheckStatusStrategy;
import biz.pelvadex.prebilling.services.common.FileCopyStrategy;
import biz.pelvadex.prebilling.services.common.GetCalendarStrategy;
import biz.pelvadex.prebilling.services.common.GetPivStrategy;
import biz.pelvadex.prebilling.services.common.GetPrestazioniStrategy;
import biz.pelvadex.prebilling.services.common.GetResellersStrategy;
import biz.pelvadex.prebilling.services.common.GetSmartPodStrategy;
import biz.pelvadex.prebilling.services.common.UpdateStatusStrategy;
import biz.pelvadex.prebilling.services.letture.ExportSwitchOutStrategy;
import biz.pelvadex.prebilling.services.letture.GetDispatchingFlussiStrategy;
import biz.pelvadex.prebilling.services.letture.RecordLettureStrategy;
import biz.pelvadex.prebilling.services.letture.RecordStatoLettureStrategy;
import biz.pelvadex.prebilling.web.common.AbstractStrategiesHandler;
import biz.pelvadex.prebilling.web.letture.RecordStatoPodStrategy;

import java.util.ArrayList;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class CessazioniStrategiesHandler extends AbstractStrategiesHandler {

    /**
     * Kept as raw text; parsing happens in buildStrategiesManager, so bad input surfaces as
     * InvalidParameterValue there and not in the constructor.
     */
    private final String annoTxt;
    private final String meseTxt;

    public CessazioniStrategiesHandler(final String annoTxt, final String meseTxt,
            final ConfigurationInstance configurationInstance, final TalkManager talkManager) {
        super(configurationInstance, talkManager);
        this.annoTxt = annoTxt;
        this.meseTxt = meseTxt;
    }

    @Override
    public StrategiesManager buildStrategiesManager() throws InvalidParameterValue {
        final StrategiesManager manager = new StrategiesManager(this.configuration);
        // Converts and validates the text into a WorkingPeriod; year and month below come from it,
        // not from the raw strings.
        WorkingPeriod wp = StrategyHelper.checkWorkingPeriod(this.annoTxt, this.meseTxt, this.configuration);
        final int anno = wp.getYear();
        final Month mese = wp.getMonth();
        // Runs first, so the pipeline begins by checking the CESSAZIONI status; "*" and
        // "letture.check" are passed as they stand.
        manager.addStrategy(new CheckStatusStrategy(Funzionalita.CESSAZIONI, "*", "letture.check", this.configuration,
                this.prebillingDao, this.talkManager));
        manager.addStrategy(new GetPrestazioniStrategy(this.misureDao));
        manager.addStrategy(new GetCalendarStrategy(this.configuration, this.prebillingDao));
        manager.addStrategy(new GetResellersStrategy(this.prebillingDao));
        manager.addStrategy(new GetDispatchingFlussiStrategy(this.prebillingDao));
        // Practices for the period are loaded with an empty string and an empty list as filters
        // and restricted to StrategyHelper.CESSAZIONI_CDUNIPRE_LIST.
        manager.addStrategy(new GetPivStrategy(anno, mese, "", new ArrayList<>(), this.giadaDao,
                StrategyHelper.CESSAZIONI_CDUNIPRE_LIST));
        // The third argument is null here, unlike the reseller-specific flows.
        manager.addStrategy(new GetSmartPodStrategy(anno, mese, null, this.giadaDao, this.talkManager));
        manager.addStrategy(
                new ExportCessazioniStrategy(anno, mese, this.configuration, this.misureDao, this.talkManager));
        manager.addStrategy(new ExportSwitchOutStrategy(Funzionalita.CESSAZIONI, anno, mese, this.configuration,
                this.talkManager));
        // These recording steps also run per POD inside ExportCessazioniStrategy; here they run
        // once more over the whole status.
        manager.addStrategy(new RecordLettureStrategy(this.misureDao, this.talkManager));
        manager.addStrategy(new RecordStatoPodStrategy(this.misureDao, this.talkManager));
        manager.addStrategy(new RecordStatoLettureStrategy(this.misureDao, this.talkManager));
        // The status is set to COPIA_FILE just before the file copy and to NO_ESECUZIONE right
        // after it, so the two updates bracket FileCopyStrategy.
        manager.addStrategy(new UpdateStatusStrategy(Funzionalita.CESSAZIONI, "*", TipoStato.COPIA_FILE, this.configuration,
                this.prebillingDao));
        manager.addStrategy(new FileCopyStrategy(Funzionalita.CESSAZIONI, this.configuration, this.talkManager));
        manager.addStrategy(new UpdateStatusStrategy(Funzionalita.CESSAZIONI, "*", TipoStato.NO_ESECUZIONE,
                this.configuration, this.prebillingDao));
        return manager;
    }
}
