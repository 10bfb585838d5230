/*
 * Selection strategy for Sof switch records. It follows the same base flow as the Snf variant,
 * using the "SOF" code, a SofStatoPodHandler and a SofSwitchHandler. In addition, it marks each
 * Sof as commercial or not and stores its offer code. The configuration is kept locally because
 * handleCommerciale needs it together with the transaction.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ListMapKeyDate;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.calendar.CalendarioCommercialeHelper;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;
import biz.pelvadex.prebilling.model.misure.Sof;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.SofResult;
import biz.pelvadex.prebilling.services.StatusTransaction;

import java.util.List;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class SelectSofStrategy extends AbstractSelectSwitchStrategy<Sof> {
    /**
     * The same configuration is also passed to the base class; this copy serves only the
     * commercial check.
     */
    private final PrebillingConfiguration configuration;

    public SelectSofStrategy(PrebillingConfiguration configuration, MisureDao misureDao, TalkManager talkManager) {
        super("SOF", configuration, talkManager, new SofStatoPodHandler(misureDao), new SofSwitchHandler());
        this.configuration = configuration;
    }

    @Override
    public ListMapKeyDate<Sof> getSfs(ServiceStatus status) {
        return status.getSofs();
    }

    @Override
    public void addSospesi(ServiceStatus status, List<Sof> items, ErroriElaborazione error, String description) {
        // One SofResult per item, all sharing the same error and description; an empty list adds
        // nothing.
        for (Sof sof : items) {
            SofResult result = new SofResult(sof, error, description);
            status.addSofSospeso(result);
        }
    }

    @Override
    public void handleCommerciale(Sof sof, PraticaVolo pratica, StatusTransaction transazione) {
        // pratica and its technical specification are dereferenced directly, so both must be
        // non-null.
        SpecificaTecnica dateSpec = pratica.getSpecificaTecnica();
        String codiceOfferta = dateSpec.getCodiceOfferta();
        // CalendarioCommercialeHelper decides from the transaction, the offer code and the
        // configuration whether the offer counts as commercial; both the flag and the offer code
        // are then stored on the Sof.
        boolean commerciale = CalendarioCommercialeHelper.isCommerciale(transazione, codiceOfferta, this.configuration);
        sof.setCommerciale(commerciale);
        sof.setCodiceOfferta(codiceOfferta);
    }
}
