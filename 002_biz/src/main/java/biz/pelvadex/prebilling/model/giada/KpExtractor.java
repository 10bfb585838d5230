/*
 * Gives a POD instance's Kp value as its key value.
 */
package biz.pelvadex.prebilling.model.giada;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

class KpExtractor implements KeyExtractor<Double, PodInstance> {

    @Override
    public Double getKey(PodInstance element) {
        return element.getKp();
    }
}
