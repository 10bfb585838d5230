/*
 * Reads the reattiva flag of an instance, which Pod.isMisuraReattiva uses as its dated value.
 */
package biz.pelvadex.prebilling.model.giada;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

class ReattivaExtractor implements KeyExtractor<Boolean, PodInstance> {

    @Override
    public Boolean getKey(final PodInstance element) {

        return element.isReattiva();
    }

}
