/*
 * Behaves as Manager1G, except that it returns an empty suffix for the D479 file regime.
 */
package biz.pelvadex.prebilling.services.xml;

class ExtendedManager1G extends Manager1G {

	public String getFileRegimeD479Suffix() {
		return "";
	}
	
	
}
