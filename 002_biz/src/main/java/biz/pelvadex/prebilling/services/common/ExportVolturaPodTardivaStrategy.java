/*
 * Exports the late-processing non-hourly POD measures held in the ServiceStatus. They are grouped
 * first by the azienda key and then by service type. Each group goes to the inherited exportVnos
 * under a file prefix built from the service type. The per-Voltura hook handleMisura does nothing,
 * so export work goes through exportVnos alone. The recordStatoMisura override adds an OK result
 * to the status only when the constructor flag is set.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.MisuraNonoraria;
import biz.pelvadex.prebilling.model.misure.MisuraNonorariaPod;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.volture.AbstractExportVoltureNoCrmStrategy;
import biz.pelvadex.prebilling.services.volture.model.Voltura;

import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public class ExportVolturaPodTardivaStrategy extends AbstractExportVoltureNoCrmStrategy
        implements ServiceStrategy {

    /**
     * Fixed at construction; when false, recordStatoMisura leaves no MnoResult in the status for
     * exported measures.
     */
    private final boolean recordStatus;

    public ExportVolturaPodTardivaStrategy(Funzionalita funzionalita,
            PrebillingConfiguration configuration, TalkManager talkManager,
            boolean recordStatus) {
        super(funzionalita, configuration, talkManager);
        this.recordStatus = recordStatus;
    }

    /**
     * Deliberately empty: no action for any Voltura, whatever handleStato or the transaction hold.
     */
    @Override
    protected void handleMisura(Voltura vno, boolean handleStato,
            StatusTransaction transaction) {
    }

    @Override
    public boolean execute(ServiceStatus status) {
        // Outer map key is passed on as azienda, the inner ListMap key as tipoPrestazione; each
        // inner list is exported as one batch.
        Map<String, ListMap<String, MisuraNonorariaPod>> misureAzienda = status
                .getMisureLateProcessing();
        for (Map.Entry<String, ListMap<String, MisuraNonorariaPod>> entryAzienda : misureAzienda
                .entrySet()) {
            String azienda = entryAzienda.getKey();
            for (Map.Entry<String, List<MisuraNonorariaPod>> entryPratica : entryAzienda
                    .getValue().entrySet()) {
                String tipoPrestazione = entryPratica.getKey();
                List<MisuraNonorariaPod> misure = entryPratica.getValue();
                // For tipoPrestazione "X" the prefix is "X-tardiva-", keeping late exports apart
                // from others of the same type.
                String prefix = tipoPrestazione + "-tardiva-";
                exportVnos(prefix, "export.vno.strategy", azienda, status,
                        misure);
            }
        }
        // Returns true in every case; an empty map simply exports nothing.
        return true;
    }

    @Override
    protected void recordStatoMisura(ServiceStatus status, MisuraNonoraria misura) {
        if (recordStatus) {
            // OK with an empty message marks the measure as processed without error.
            MnoResult result = new MnoResult(misura, ErroriElaborazione.OK, "");
            status.addVnoElaborato(result);
        }
    }
}
