/*
 * Collects text rows grouped by key in a list map and later writes them all to a PrintWriter.
 * print stores one row with its terminator already joined on, and append stores each row of a
 * ListWriter as it is. flush writes every group's rows in the order the map's iterator yields
 * them. reset swaps in a new empty map.
 */
package biz.pelvadex.prebilling.util;

import biz.pelvadex.prebilling.common.utils.ListWriter;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.structures.listmap.BasicListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public class DefaultMapWriter implements MapWriter {

	
	private ListMap<String, String> map;
	
	/**
	 * Calling reset here means map is set before any other method runs.
	 */
	public DefaultMapWriter() {
		reset();
	}

	public void reset() {
		map = new BasicListMap<>();
	}

	public void print(String key, String riga, String terminator) {
		StringBuilder builder = new StringBuilder();
		builder.append(riga);
		builder.append(terminator);
		String value = builder.toString();
		map.add(key, value);		
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}

	public Iterator<List<String>> iterator() {
		return map.iterator();
	}

	public void append(String key, ListWriter listWriter) {
		Iterable<String> fileRows = listWriter;
		for (String row : fileRows) {
			// Rows are stored without adding a terminator, unlike print, so they must already end
			// as the output needs.
			map.add(key, row);
		}		
	}

	/**
	 * Uses print only, so no line breaks are added and the writer itself is not flushed here.
	 */
	public void flush(PrintWriter writer) {
		Iterator<List<String>> iterator = iterator();
		while (iterator.hasNext()) {
			List<String> podRows = iterator.next();
			Iterator<String> podIterator = podRows.iterator();
			while (podIterator.hasNext()) {
				String row = podIterator.next();
				writer.print(row);
			}
		}
		
	}

	public Set<Map.Entry<String, List<String>>> entrySet() {
		return map.entrySet();
	}

	

}
