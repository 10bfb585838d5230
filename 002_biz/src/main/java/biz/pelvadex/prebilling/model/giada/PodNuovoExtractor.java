/*
 * Reads the podNuovo flag of an instance, which Pod.isPodNuovo uses as its dated value.
 */
package biz.pelvadex.prebilling.model.giada;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

class PodNuovoExtractor implements KeyExtractor<Boolean, PodInstance> {

    @Override
    public Boolean getKey(final PodInstance element) {

        return element.isPodNuovo();
    }

}
