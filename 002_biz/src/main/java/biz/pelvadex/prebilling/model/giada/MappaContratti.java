/*
 * Safe map of per-company contract lists whose failed lookups are reported as CONTRATTO_NOTFOUND
 * under the label "contratti.azienda".
 */
package biz.pelvadex.prebilling.model.giada;

import biz.pelvadex.prebilling.model.ErrorWrapper;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;

import org.lanbenex.pelvadex.structures.safe.DefaultSafeMap;

public class MappaContratti extends DefaultSafeMap<String, ContrattiPodList> {

    public MappaContratti() {
        super(new ErrorWrapper("contratti.azienda", ErroriElaborazione.CONTRATTO_NOTFOUND));
    }

}
