package org.lanbenex.pelvadex.text;

/**
 * Checks of text against character set types.
 */
public final class CharSetHelper {

	/**
	 * Longest text of String60LatinType.
	 */
	private static final int MAX_LENGTH_60 = 60;

	/**
	 * Last character of the Latin-1 Supplement block.
	 */
	private static final char MAX_LATIN_1 = '\u00FF';

	private CharSetHelper() {
	}

	/**
	 * Checks value against String60LatinType: at most 60 characters of the Basic Latin and Latin-1
	 * Supplement blocks. Returns -1 when value fits, otherwise the position of the first character
	 * that does not (60 when the text is longer than that).
	 */
	public static int checkString60LatinType(String value) {
		int length = Math.min(value.length(), MAX_LENGTH_60);
		for (int index = 0; index < length; index++) {
			if (value.charAt(index) > MAX_LATIN_1) {
				return index;
			}
		}
		return value.length() > MAX_LENGTH_60 ? MAX_LENGTH_60 : -1;
	}
}
