/*
 * Callback that receives one band's consumption value together with the Mno it belongs to.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.misure.model.fasce.FasciaOraria;

interface ConsumoHandler {

	void handle(FasciaOraria fascia, double value, Mno mno);

}
