/*
 * Groups contracts (ContrattoEle) under string keys for one company and is itself a record keyed
 * by that company.
 */
package biz.pelvadex.prebilling.model.giada;

import biz.pelvadex.prebilling.dao.ContrattoEle;

import org.lanbenex.pelvadex.structures.KeyRecord;
import org.lanbenex.pelvadex.structures.safe.SimpleSafeListMap;

public class ContrattiPodList extends SimpleSafeListMap<String, ContrattoEle> implements KeyRecord<String> {
    private String azienda;

    public ContrattiPodList(String azienda) {
        // "contratto" is the label the parent safe list map is given for its entries.
        super("contratto");
        this.azienda = azienda;
    }

    @Override
    public String getKey() {
        return this.azienda;
    }
}
