package org.lanbenex.pelvadex.tools;

/**
 * String helpers.
 */
public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * True for null or "". A blank string such as " " is not empty.
	 */
	public static boolean isEmpty(String value) {
		return org.apache.commons.lang.StringUtils.isEmpty(value);
	}
}
