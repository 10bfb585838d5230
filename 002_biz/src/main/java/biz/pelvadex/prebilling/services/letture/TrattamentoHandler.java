/*
 * Contract for a treatment that writes a MisuraPod through a ListWriter for WriteLetstdService and
 * accepts a TrattamentoVisitor.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.common.utils.ListWriter;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.misure.TrattamentoVisitor;

public interface TrattamentoHandler {

	void write(WriteLetstdService service, ListWriter writer, MisuraPod misura, String codice);

	void accept(TrattamentoVisitor visitor);

}
