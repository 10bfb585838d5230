package org.lanbenex.pelvadex.tools;

import java.math.BigDecimal;

import org.apache.commons.math3.util.Precision;

/**
 * Rounding to a number of decimals. Both work on the decimal value that the double prints as, so
 * 0.29 stays 0.29 and does not become 0.28999... first.
 */
public final class MathUtils {

	private MathUtils() {
	}

	/**
	 * Rounds to nCifre decimals, halves away from zero: 2.345 gives 2.35, -2.345 gives -2.35.
	 */
	public static double round(double value, int nCifre) {
		return Precision.round(value, nCifre);
	}

	/**
	 * Rounds down to nCifre decimals, towards negative infinity: 2.349 gives 2.34, -2.341 gives
	 * -2.35.
	 */
	@SuppressWarnings("deprecation")
	public static double floor(double value, int nCifre) {
		return Precision.round(value, nCifre, BigDecimal.ROUND_FLOOR);
	}
}
