package org.lanbenex.pelvadex.tools;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;
import org.lanbenex.pelvadex.text.Format;

/**
 * Rounding of amounts and the formats the exports print them with.
 */
public class MathUtilsTest {

	@Test
	public void roundTakesHalvesAwayFromZero() {
		assertEquals(2.35, MathUtils.round(2.345, 2), 0.0);
		assertEquals(-2.35, MathUtils.round(-2.345, 2), 0.0);
		// 1.005 is 1.00499999... as a double; the decimal value is rounded.
		assertEquals(1.01, MathUtils.round(1.005, 2), 0.0);
		assertEquals(0.01234568, MathUtils.round(0.012345678, 8), 0.0);
	}

	@Test
	public void floorCutsTowardsNegativeInfinity() {
		assertEquals(2.34, MathUtils.floor(2.349, 2), 0.0);
		// 0.29 * 100 is 28.999... as a double; the decimal value is kept.
		assertEquals(0.29, MathUtils.floor(0.29, 2), 0.0);
		assertEquals(-2.35, MathUtils.floor(-2.341, 2), 0.0);
	}

	@Test
	public void formatsUseTheLocaleSeparators() {
		assertEquals("1.234,500", Format.newDecimalFormat(Locale.ITALIAN, "###,##0.000").format(1234.5));
		assertEquals("+000000012,500", Format.newDecimalFormat(Locale.ITALIAN, "+000000000.000").format(12.5));
		assertEquals("000001,50000000-",
				Format.newDecimalFormat(Locale.ITALIAN, "000000.00000000+;000000.00000000-").format(-1.5));
		assertEquals("1234.500", Format.newDecimalFormat(Locale.US, "#0.000").format(1234.5));
	}
}
