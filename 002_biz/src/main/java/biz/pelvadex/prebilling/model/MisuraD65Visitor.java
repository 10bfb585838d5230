/*
 * Visitor callback invoked with one Mno measure per visit.
 */
package biz.pelvadex.prebilling.model;

import biz.pelvadex.prebilling.model.misure.Mno;

public interface MisuraD65Visitor {

	void visit(final Mno misura);

}
