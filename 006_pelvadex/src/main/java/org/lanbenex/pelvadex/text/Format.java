package org.lanbenex.pelvadex.text;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number formats.
 */
public final class Format {

	private Format() {
	}

	/**
	 * A new DecimalFormat for pattern with the separators of locale (Locale.ITALIAN writes 1.234,5,
	 * Locale.US 1,234.5). It rounds half-even, and, like every DecimalFormat, is not thread-safe.
	 */
	public static DecimalFormat newDecimalFormat(Locale locale, String pattern) {
		return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(locale));
	}
}
