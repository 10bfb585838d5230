/*
 * List getter that also reports its collection code.
 */
package biz.pelvadex.prebilling.services.xml.periodo;

import biz.pelvadex.prebilling.services.xml.FlussiGetter;

import java.util.List;

public interface GetPnoXmlGetter<T> extends FlussiGetter<List<T>> {
	String getRaccolta();
}
