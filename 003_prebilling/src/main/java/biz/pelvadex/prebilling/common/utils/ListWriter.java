/*
 * Contract for a writer of text rows that can be iterated and tested for emptiness.
 */
package biz.pelvadex.prebilling.common.utils;

public interface ListWriter extends Iterable<String> {
	void print(String riga, String endline);
	boolean isEmpty();
}
