/*
 * Contract for a writer that groups text rows by key, exposes them as one list per key, prints
 * them all to a PrintWriter on flush and can be emptied with reset.
 */
package biz.pelvadex.prebilling.util;

import biz.pelvadex.prebilling.common.utils.ListWriter;

import java.io.PrintWriter;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface MapWriter extends Iterable<List<String>> {

	public void print(String key, String riga, String terminator) ;

	public boolean isEmpty();

	public Set<Map.Entry<String, List<String>>> entrySet();

	public void append(String key, ListWriter listWriter);

	public void flush(PrintWriter writer);

	public void reset();
}
