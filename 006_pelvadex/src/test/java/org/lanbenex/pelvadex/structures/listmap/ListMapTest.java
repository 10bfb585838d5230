/*
 * Checks two list-map types: DefaultListMapKey, filled from records under their own keys, and
 * BasicListMap, filled by explicit key and value, including merging one BasicListMap into another.
 * Each test builds fresh maps.
 */
package org.lanbenex.pelvadex.structures.listmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.lanbenex.pelvadex.structures.KeyRecord;

/**
 * Values are grouped by key; keys keep first-added order and each list its adding order. A key
 * without values gives null, and size counts keys.
 */
public class ListMapTest {

	/**
	 * Its toString is the name, so the contents of a list can be compared as text such as [b1,
	 * b2].
	 */
	private static class Rec implements KeyRecord<String> {
		private final String key;
		private final String name;

		Rec(String key, String name) {
			this.key = key;
			this.name = name;
		}

		@Override
		public String getKey() {
			return key;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	@Test
	public void recordsAreGroupedByKeyInAddingOrder() {
		ListMapKey<String, Rec> map = new DefaultListMapKey<String, Rec>();
		map.addAll(Arrays.asList(new Rec("b", "b1"), new Rec("a", "a1"), new Rec("b", "b2")));
		List<String> keys = new ArrayList<String>();
		for (Map.Entry<String, List<Rec>> entry : map.entrySet()) {
			keys.add(entry.getKey());
		}
		// b comes first because b1 was added before a1, even though a sorts earlier.
		assertEquals(Arrays.asList("b", "a"), keys);
		assertEquals("[b1, b2]", map.get("b").toString());
		// iterable walks the lists key by key, so a1 follows both b values instead of sitting in
		// its adding position between them.
		assertEquals("[b1, b2, a1]", map.iterable().toString());
		assertEquals(2, map.size());
		assertNull(map.get("c"));
	}

	@Test
	public void addAllOfAListMapAppendsToTheSameKey() {
		ListMap<String, String> map = new BasicListMap<String, String>();
		map.add("k", "1");
		ListMap<String, String> other = new BasicListMap<String, String>();
		other.add("k", "2");
		other.add("j", "3");
		// Merging appends the other map's values after the existing ones for a shared key and
		// creates the keys that were absent.
		map.addAll(other);
		assertEquals(Arrays.asList("1", "2"), map.get("k"));
		assertEquals(Arrays.asList("3"), map.get("j"));
	}
}
