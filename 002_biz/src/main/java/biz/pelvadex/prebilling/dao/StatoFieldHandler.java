/*
 * Declares a single accessor that returns a stato field name as a String.
 */
package biz.pelvadex.prebilling.dao;

public interface StatoFieldHandler {

	String getStatoFieldName();
	
}
