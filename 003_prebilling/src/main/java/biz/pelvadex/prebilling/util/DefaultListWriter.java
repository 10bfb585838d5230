/*
 * In-memory ListWriter that keeps printed rows in call order and returns them through its
 * iterator.
 */
package biz.pelvadex.prebilling.util;

import biz.pelvadex.prebilling.common.utils.ListWriter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultListWriter implements ListWriter {

	private final List<String> rows = new ArrayList<String>();
	@Override
	public void print(String riga, String endline) {
		// The leading empty string makes a null riga or endline appear as the text null rather
		// than throwing.
		rows.add(""+riga+endline);		
	}
	@Override
	public boolean isEmpty() {
		return rows.isEmpty();
	}
	@Override
	public Iterator<String> iterator() {
		return rows.iterator();
	}
}
