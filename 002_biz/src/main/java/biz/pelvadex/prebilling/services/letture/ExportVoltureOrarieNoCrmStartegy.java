/*
 * Exports hourly transfer measures that have no CRM counterpart under the LETTURE functionality,
 * using the selection and writing logic inherited from AbstractExportVoltureNoCrmStrategy.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.MisuraNonorariaPod;
import biz.pelvadex.prebilling.model.misure.Misure;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.volture.AbstractExportVoltureNoCrmStrategy;
import biz.pelvadex.prebilling.services.volture.model.Voltura;

import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class ExportVoltureOrarieNoCrmStartegy extends AbstractExportVoltureNoCrmStrategy implements ServiceStrategy {

    public ExportVoltureOrarieNoCrmStartegy(final PrebillingConfiguration configuration,
            final TalkManager talkManager) {
        super(Funzionalita.LETTURE, configuration, talkManager);
    }
    @Override
    public boolean execute(final ServiceStatus status) {
        final Map<String, Misure<Voltura>> misure = status.getMisureOrarieVolturaNoCrm();
        boolean ok;
        // An empty map is not an error: the user gets an informational message and the step
        // succeeds.
        if(misure.isEmpty()){
            // non ci sono volture da esportare
            final Message sentence = new Message("export.volture.orarie.no.crm", "novolture");
            sentence.setCss("info");
            this.talkManager.addSentence(sentence);
            ok = true;
        }else{
            // Selection and writing are both inherited; the file prefix and message key passed
            // here are the only hourly-specific parts, and the result of exportVnos becomes the
            // step result.
            final Map<String, List<MisuraNonorariaPod>> misureVolture = findToExport(misure, status);
            ok = exportVnos(misureVolture,"Voltura-orari-D65-","export.volture.orarie.no.crm",status);
        }
        return ok;
    }

    /**
     * The body is empty, so per-measure handling has no effect in this strategy.
     */
    @Override
    public void handleMisura(final Voltura vno, final boolean handleStato,
            final StatusTransaction transaction) {}

}
