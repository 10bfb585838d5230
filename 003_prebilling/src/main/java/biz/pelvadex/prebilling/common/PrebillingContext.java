/*
 * Holds the current phase and item in static fields, so one value pair set by setContext is shared
 * by every caller.
 */
package biz.pelvadex.prebilling.common;

public class PrebillingContext {

	private static String phase;
	private static String item;

	public static void setContext(String newPhase, String newItem) {
		phase = newPhase;
		item = newItem;
	}

	public static String getPhase() {
		return phase;
	}

	public static String getItem() {
		return item;
	}
}
