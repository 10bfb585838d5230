/*
 * Gives a POD instance's distributor VAT number (getPivaDistributore) as its key value.
 */
package biz.pelvadex.prebilling.model.giada;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

class PivaDistributoreExtractor implements KeyExtractor<String, PodInstance> {

    @Override
    public String getKey(PodInstance element) {
        return element.getPivaDistributore();
    }
}
