/*
 * Selection strategy for Snf switch records, built on AbstractSelectSwitchStrategy. It passes the
 * base the "SNF" flow code, an SnfStatoPodHandler for pod states and an SnfSwitchHandler for CRM
 * and no-CRM routing. It reads its items from the Snf collection on the status, records rejected
 * ones as suspended SnfResults, and does no commercial handling.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ListMapKeyDate;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.SnfResult;
import biz.pelvadex.prebilling.services.StatusTransaction;

import java.util.List;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class SelectSnfStrategy extends AbstractSelectSwitchStrategy<Snf> {

    /**
     * Costruttore classe {@code SelectSnfStrategy}.
     *
     * @param configuration
     *            configurazione applicazione
     * @param misureDao
     *            dao per le misure
     * @param talkManager
     *            gestore segnalazioni
     */
    public SelectSnfStrategy(PrebillingConfiguration configuration, MisureDao misureDao, TalkManager talkManager) {
        // The pod-state handler is created here from the DAO, so this class keeps no DAO reference
        // of its own.
        super("SNF", configuration, talkManager, new SnfStatoPodHandler(misureDao), new SnfSwitchHandler());
    }

    @Override
    public ListMapKeyDate<Snf> getSfs(ServiceStatus status) {
        return status.getSnfs();
    }

    @Override
    public void addSospesi(ServiceStatus status, List<Snf> items, ErroriElaborazione error, String description) {
        // Each item gets its own SnfResult carrying the same error and description; an empty list
        // adds nothing.
        for (Snf snf : items) {
            SnfResult result = new SnfResult(snf, error, description);
            status.addSnfSospeso(result);
        }
    }

    /**
     * Unlike SelectSofStrategy, neither a commercial flag nor an offer code is set on the Snf.
     */
    @Override
    public void handleCommerciale(Snf sf, PraticaVolo pratica, StatusTransaction transazione) {
        // per le SNF non andiamo a fare niente...
    }

}
