/*
 * Gives a POD instance's Ka value as its key value.
 */
package biz.pelvadex.prebilling.model.giada;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

class KaExtractor implements KeyExtractor<Double, PodInstance> {

    @Override
    public Double getKey(PodInstance element) {
        return element.getKa();
    }
}
