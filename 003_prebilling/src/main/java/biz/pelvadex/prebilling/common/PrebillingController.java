/*
 * Shared constants for controller view names and URLs; INDEX_URL evaluates to /index.srvl and
 * RESELLERS to resellers.
 */
package biz.pelvadex.prebilling.common;

public interface PrebillingController {

	String URL_PATH = "/";
	String SRVL = ".srvl";
	String REDIRECT = "redirect:";
	String INDEX = "index";
	String INDEX_URL = URL_PATH + INDEX + SRVL;
	String ERRORE = "errore";
	String RESELLER = "reseller";
	String RESELLERS = RESELLER + "s";
}
