/*
 * Service strategy that checks and records the processing state of one functionality. execute
 * takes today's date from the configuration and the execution id from the status, then passes both
 * to the inherited execute. That method calls back into getStato, saveStato and getTmpFolder.
 * State is read across a list of scopes but saved under one composite scope string. The
 * Destinatari constructor takes the scope list from the recipients for the company; the other
 * constructor uses a list holding only the company.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.common.AbstractCheckStatusStrategy;
import biz.pelvadex.prebilling.common.dao.StatoElaborazione;
import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.tariffe.Destinatari;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class CheckStatusStrategy extends AbstractCheckStatusStrategy
        implements ServiceStrategy {
    private final Funzionalita funzionalita;
    private final String ambito;
    /**
     * Scopes read together by getStato; ambito is the single scope that saveStato writes.
     */
    private final List<String> ambiti;
    private final PrebillingConfiguration configuration;
    private final PrebillingDao prebillingDao;

    private CheckStatusStrategy(Funzionalita funzionalita, String ambito,
            List<String> ambiti, String azienda, String message,
            PrebillingConfiguration configuration, PrebillingDao prebillingDao,
            TalkManager talkManager) {
        super(azienda, message, talkManager);
        this.funzionalita = funzionalita;
        this.ambito = ambito;
        this.ambiti = ambiti;
        this.configuration = configuration;
        this.prebillingDao = prebillingDao;
    }

    public CheckStatusStrategy(Funzionalita funzionalita, Destinatari mailTo,
            String azienda, String message, PrebillingConfiguration configuration,
            PrebillingDao prebillingDao, TalkManager talkManager) {
        // Both public constructors go through the private one, so the composite ambito and the
        // read list are always fixed at construction time.
        this(funzionalita, getAmbito(mailTo, azienda), mailTo.getAmbiti(azienda),
                azienda, message, configuration, prebillingDao, talkManager);
    }

    public CheckStatusStrategy(Funzionalita funzionalita, String azienda,
            String message, PrebillingConfiguration configuration,
            PrebillingDao prebillingDao, TalkManager talkManager) {
        // Without recipients, the saved scope is just the company code ("*" when empty), and the
        // read list holds the company string itself.
        this(funzionalita, getAmbito(null, azienda), buildAmbiti(azienda),
                azienda, message, configuration, prebillingDao, talkManager);
    }

    @Override
    public boolean execute(ServiceStatus status) {
        String idEsecuzione = status.getIdEsecuzione();
        Date date = configuration.getToDay();
        // The date comes from the configuration's notion of today, not the system clock.
        return execute(date, idEsecuzione);
    }

    @Override
    protected File getTmpFolder(String idEsecuzione) {
        return ConfigurationHelper.getTmpFolder(configuration, idEsecuzione,
                funzionalita);
    }

    @Override
    protected StatoElaborazione getStato() throws DataNotFoundException {
        return prebillingDao.getStato(funzionalita, ambiti);
    }

    @Override
    protected void saveStato(TipoStato stato, Date date, String idEsecuzione) {
        prebillingDao.saveStato(funzionalita, ambito, stato, date, idEsecuzione);
    }

    /**
     * Example: recipients named X with company "A1" give "X-A1"; null recipients with an empty
     * company give "*".
     */
    public static String getAmbito(Destinatari mailTo, String azienda) {
        return new StringBuilder().append(mailTo == null ? ""
                : new StringBuilder().append(mailTo.name()).append("-")
                        .toString())
                .append(azienda.isEmpty() ? "*" : azienda).toString();
    }

    private static List<String> buildAmbiti(String azienda) {
        return Arrays.asList(azienda);
    }
}
