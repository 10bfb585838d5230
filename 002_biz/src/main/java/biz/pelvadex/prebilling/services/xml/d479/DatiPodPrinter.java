/*
 * Contract for writing one item's XML, given the caller's class name.
 */
package biz.pelvadex.prebilling.services.xml.d479;

import java.io.PrintWriter;

public interface DatiPodPrinter<T> {

	void print(String className, T item, PrintWriter writer);

}
