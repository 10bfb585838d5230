/*
 * Callback that receives one measurement of type P together with a codAzienda string.
 */
package biz.pelvadex.prebilling.services.tariffe;

interface MisureHandler<P> {

	void handleMisura(P p, String codAzienda);
}
