/*
 * Handler for the Fasce treatment. write delegates to the service's writeFasce, and accept calls
 * visitFasce, so a visitor can act on this treatment type without type checks.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.prebilling.common.utils.ListWriter;
import biz.pelvadex.prebilling.services.letture.TrattamentoHandler;
import biz.pelvadex.prebilling.services.letture.WriteLetstdService;

class FasceHandler implements TrattamentoHandler {

	@Override
	public void write(WriteLetstdService service, ListWriter writer, MisuraPod misuraPod, String codiceFlusso) {
		service.writeFasce(writer, misuraPod, codiceFlusso);
	}

	@Override
	public void accept(TrattamentoVisitor visitor) {
		visitor.visitFasce();
	}

}
