/*
 * Contract for any object exposing the value returned by getCdaziend.
 */
package biz.pelvadex.prebilling.model;

public interface AziendaContainer {

	String getCdaziend();
}
