/*
 * Contract for objects that report a StatoCalcoloPod, such as InvalidCurvaRilevazioniException.
 */
package biz.pelvadex.prebilling.model;

import biz.pelvadex.prebilling.services.tariffe.StatoCalcoloPod;

public interface StatoCalcoloHandler {

	StatoCalcoloPod getStatoCalcolo();

}
