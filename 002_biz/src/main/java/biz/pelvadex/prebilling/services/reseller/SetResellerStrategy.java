/*
 * Assigns a company code to each record in the status's FlussiReseller list by looking up its
 * codicePod and date in the status's ResellerPodMap. GetResellerPodStrategy must have stored that
 * map first. A failed lookup does not stop the loop: it queues a message and may set the
 * configured default company instead. It always returns true.
 */
package biz.pelvadex.prebilling.services.reseller;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.util.Date;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class SetResellerStrategy implements ServiceStrategy {

    private final TalkManager talkManager;
    private final String aziendaDefault;
    private final int ritardo;
    private final PrebillingConfiguration configuration;

    public SetResellerStrategy(PrebillingConfiguration configuration,
            TalkManager talkManager) {
        this.talkManager = talkManager;
        this.configuration = configuration;
        // Default company and delay are read once here, while getTimeout is still called per
        // failure.
        this.aziendaDefault = configuration.getDefaultAzienda();
        this.ritardo = configuration.getRitardoAzienda();
    }

    @Override
    public boolean execute(ServiceStatus status) {
        ResellerPodMap podMap = status.getResellerPodMap();
        for (FlussoReseller flusso : status.getFlussiReseller()) {
            String codicePod = flusso.getCodicePod();
            Date data = flusso.getData();
            try {
                ResellerPod pod = podMap.get(codicePod, data);
                String azienda = pod.getAzienda();
                flusso.setCodiceAzienda(azienda);
            } catch (DataNotFoundException exc) {
                String message = exc.getMessage();
                String key = exc.getKey();
                // One sentence is queued per record whose lookup fails; the exception's key is its
                // only parameter.
                Sentence sentence = new Message("reseller", message);
                sentence.addParam(key);
                talkManager.addSentence(sentence);
                // past the configured delay, fall back to the default company
                Date timeout = configuration.getTimeout(ritardo);
                // Only records dated strictly before the cutoff get aziendaDefault. The rest keep
                // their current codiceAzienda, which for a new FlussoReseller is null.
                if (data.before(timeout)) {
                    flusso.setCodiceAzienda(aziendaDefault);
                }
            }
        }
        return true;
    }

}
