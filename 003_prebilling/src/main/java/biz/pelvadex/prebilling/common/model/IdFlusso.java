/*
 * Exposes a set of string ids, as BasicIdFlusso keeps them.
 */
package biz.pelvadex.prebilling.common.model;

import java.util.Set;

public interface IdFlusso {

	public Set<String> getId();
}
