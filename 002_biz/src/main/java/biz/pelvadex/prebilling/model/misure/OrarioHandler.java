/*
 * Handler for the orario treatment: write passes the same arguments to the service's writeOrario,
 * and accept calls visitOrario so a visitor can branch on the treatment.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.prebilling.common.utils.ListWriter;
import biz.pelvadex.prebilling.services.letture.TrattamentoHandler;
import biz.pelvadex.prebilling.services.letture.WriteLetstdService;

class OrarioHandler implements TrattamentoHandler {

    @Override
    public void write(WriteLetstdService service, ListWriter writer, MisuraPod misuraPod, String codiceFlusso) {
        service.writeOrario(writer, misuraPod, codiceFlusso);
    }

    @Override
    public void accept(TrattamentoVisitor visitor) {
        visitor.visitOrario();
    }

}
