/*
 * Gives a POD instance's CdConMag code as its key value.
 */
package biz.pelvadex.prebilling.model.giada;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

class CdConMagExtractor implements KeyExtractor<String, PodInstance> {

    @Override
    public String getKey(PodInstance element) {
        return element.getCdConMag();
    }
}
