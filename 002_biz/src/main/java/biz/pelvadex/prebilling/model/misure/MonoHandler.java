/*
 * Handler for the mono treatment: write passes the same arguments to the service's writeMono, and
 * accept calls visitMono so a visitor can branch on the treatment.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.prebilling.common.utils.ListWriter;
import biz.pelvadex.prebilling.services.letture.TrattamentoHandler;
import biz.pelvadex.prebilling.services.letture.WriteLetstdService;

class MonoHandler implements TrattamentoHandler {


    @Override
    public void write(WriteLetstdService service, ListWriter writer, MisuraPod misuraPod, String codiceFlusso) {
        service.writeMono(writer, misuraPod, codiceFlusso);
    }

    @Override
    public void accept(TrattamentoVisitor visitor) {
        visitor.visitMono();
    }


}
