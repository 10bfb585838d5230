/*
 * Gives a POD instance's Kr value as its key value.
 */
package biz.pelvadex.prebilling.model.giada;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

class KrExtractor implements KeyExtractor<Double, PodInstance> {

    @Override
    public Double getKey(PodInstance element) {
        return element.getKr();
    }
}
