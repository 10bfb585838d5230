/*
 * Exercises three helpers with JUnit: a weighted counter map, an iterator that yields a sentinel
 * once its list is used up, and an iterator over runs of records with equal keys. Each test builds
 * its own inputs, so no state is shared between tests.
 */
package org.lanbenex.pelvadex.structures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Counting, the sentinel iterator and runs of equal keys.
 */
public class CountersTest {

	/**
	 * A KeyRecord whose key is its only state, so runs are told apart by key alone.
	 */
	private static class Rec implements KeyRecord<String> {
		private final String key;

		Rec(String key) {
			this.key = key;
		}

		@Override
		public String getKey() {
			return key;
		}
	}

	@Test
	public void countMapAddsWeightsAndStartsAtZero() {
		CountMap<String> map = new CountMap<String>();
		map.increment("letti");
		map.increment("gestiti", 3);
		// This is the second increment of letti: 1 from the plain call plus 2 gives the 3 checked
		// below.
		map.increment("letti", 2);
		assertEquals(3, map.getCount("letti"));
		assertEquals(3, map.getCount("gestiti"));
		// A key that was never incremented reads as 0 instead of failing.
		assertEquals(0, map.getCount("scartati"));
		List<String> keys = new ArrayList<String>();
		for (Map.Entry<String, Counter> entry : map.entrySet()) {
			keys.add(entry.getKey());
		}
		// Entries come out in first-increment order, letti before gestiti, not in alphabetical
		// order.
		assertEquals(Arrays.asList("letti", "gestiti"), keys);
	}

	@Test
	public void tappoIteratorEndsOnTheSentinelForever() {
		Iterator<String> iterator = new TappoIterator<String>(Arrays.asList("a"), "END");
		assertEquals("a", iterator.next());
		assertEquals("END", iterator.next());
		assertEquals("END", iterator.next());
		// hasNext stays true after the sentinel, so a caller has to stop on the sentinel value
		// itself.
		assertTrue(iterator.hasNext());
	}

	@Test
	public void sublistIteratorGivesRunsOfEqualKeys() {
		List<Rec> list = Arrays.asList(new Rec("p1"), new Rec("p1"), new Rec("p2"));
		SublistIterator<String, Rec> runs = new SublistIterator<String, Rec>(list);
		Iterator<Rec> first = runs.next();
		first.next();
		first.next();
		// The first run holds exactly the two p1 records, and the third record starts the next
		// run.
		assertFalse(first.hasNext());
		assertEquals("p2", runs.next().next().getKey());
		assertFalse(runs.hasNext());
	}
}
