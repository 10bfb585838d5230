/*
 * Callback that receives one RilQuarto together with its FasciaOraria and an array of values.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.model.misure.RilQuarto;

interface ValoriHandler {

	void handle(RilQuarto rilQuarto, FasciaOraria fascia, double[] valori);

}
