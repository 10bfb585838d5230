/*
 * Checks TreeSetMapKey filled from records that are keyed by month and whose values are ordered by
 * pod alone.
 */
package org.lanbenex.pelvadex.structures.setmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;
import org.lanbenex.pelvadex.structures.KeyRecord;

/**
 * TreeSetMapKey: keys ascending, values that compare as equal kept once. A key without values
 * gives null.
 */
public class SetMapTest {

	/**
	 * compareTo looks only at pod, so two records of one month with the same pod count as one set
	 * entry.
	 */
	private static class Rec implements KeyRecord<Integer>, Comparable<Rec> {
		private final Integer month;
		private final String pod;

		Rec(Integer month, String pod) {
			this.month = month;
			this.pod = pod;
		}

		@Override
		public Integer getKey() {
			return month;
		}

		@Override
		public int compareTo(Rec other) {
			return pod.compareTo(other.pod);
		}
	}

	@Test
	public void keysAscendAndEqualValuesCountOnce() {
		TreeSetMapKey<Integer, Rec> map = new TreeSetMapKey<Integer, Rec>();
		map.addAll(Arrays.asList(new Rec(3, "p1"), new Rec(1, "p1"), new Rec(3, "p1"), new Rec(3, "p2")));
		assertEquals(Arrays.asList(1, 3), Arrays.asList(map.keySet().toArray()));
		// Month 3 receives p1 twice and p2 once; the duplicate p1 is kept once, which leaves 2.
		assertEquals(2, map.get(3).size());
		assertNull(map.get(2));
	}
}
