/*
 * Pads values into fixed-width fields.
 */
package biz.pelvadex.prebilling.common.utils;

public class ExportHelper {
	private ExportHelper() {}

	/**
	 * Right-pads with spaces, then cuts; "AB" at size 4 gives "AB  ".
	 */
	public static String fixedLength(String value, int size) {
		String starter = "          ";
		String str = value == null ? "" : value;
		while(str.length()<size) {
			str += starter;
		}
		return str.substring(0,size);
	}
	
	/**
	 * Trims, left-pads with zeros and keeps the last size characters; "42" at 5 gives "00042".
	 */
	public static String fixedLengthNum(String value, int size) {
		String starter = "0000000000";
		String str = value == null ? "" : value.trim();
		while(str.length() < size) {
			str = starter + str;
		}
		int len = str.length();
		return str.substring(len-size, len);
	}

	public static final String TERM_DOS = "\r\n";
}
