/*
 * Tests how three safe map types report a lookup miss: BasicSafeMap with explicit keys,
 * DefaultSafeMap keyed by each record's own key, and SimpleSafeListMap built from a label. Each
 * miss is caught, and its message, key and code are compared with the way the map was configured.
 */
package org.lanbenex.pelvadex.structures.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.structures.KeyRecord;

/**
 * A missing key throws DataNotFoundException with the SafeMapError's message and code and the
 * key as text; a label stands for label + ".notfound" and no code.
 */
public class SafeMapTest {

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

	/**
	 * Shared error with code 7 and message pod.notfound; the same instance serves both the
	 * BasicSafeMap and the DefaultSafeMap tests.
	 */
	private static final SafeMapError POD_ERROR = new SafeMapError() {
		@Override
		public int getCode() {
			return 7;
		}

		@Override
		public String getMessage() {
			return "pod.notfound";
		}
	};

	@Test
	public void missingKeyReportsTheMapError() {
		SafeMap<Integer, String> map = new BasicSafeMap<Integer, String>(POD_ERROR);
		map.add(1, "uno");
		try {
			map.get(2);
			fail();
		} catch (DataNotFoundException exc) {
			assertEquals("pod.notfound", exc.getMessage());
			// The Integer key 2 comes back as the text "2".
			assertEquals("2", exc.getKey());
			assertEquals(7, exc.getError());
		}
	}

	@Test
	public void recordsAreFoundByTheirOwnKey() throws DataNotFoundException {
		RecordSafeMap<String, Rec> map = new DefaultSafeMap<String, Rec>(POD_ERROR);
		Rec rec = new Rec("pod1");
		map.add(rec);
		// assertSame checks that the stored instance itself is returned, not merely an equal
		// object.
		assertSame(rec, map.get("pod1"));
	}

	@Test
	public void labelGivesNotfoundKeyWithoutCode() {
		SimpleSafeListMap<String, Rec> map = new SimpleSafeListMap<String, Rec>("prestazione");
		map.add(new Rec("pod1"));
		try {
			map.get("pod2");
			fail();
		} catch (DataNotFoundException exc) {
			assertEquals("prestazione.notfound", exc.getMessage());
			assertEquals("pod2", exc.getKey());
			// When no code is given, the exception reports -1.
			assertEquals(-1, exc.getError());
		}
	}
}
