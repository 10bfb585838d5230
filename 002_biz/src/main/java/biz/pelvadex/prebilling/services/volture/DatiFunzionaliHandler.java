/*
 * Callback that receives a POD, a voltura of type T, an error code and its description.
 */
package biz.pelvadex.prebilling.services.volture;

import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;

interface DatiFunzionaliHandler<T> {
	void handle(Pod pod, T voltura, ErroriElaborazione errore, String descrizione);
}
