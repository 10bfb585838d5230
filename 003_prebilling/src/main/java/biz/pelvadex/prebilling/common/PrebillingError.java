/*
 * Contract for error values that carry a message, a numeric code and an ordinal.
 */
package biz.pelvadex.prebilling.common;

public interface PrebillingError {

	String getMessage();

	int getCodice();

	int ordinal();

}
