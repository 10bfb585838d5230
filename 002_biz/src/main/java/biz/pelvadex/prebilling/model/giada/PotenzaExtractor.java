/*
 * Reads the potenza flag of an instance, which Pod.isMisuraPotenza uses as its dated value.
 */
package biz.pelvadex.prebilling.model.giada;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

class PotenzaExtractor implements KeyExtractor<Boolean, PodInstance> {

    @Override
    public Boolean getKey(final PodInstance element) {

        return element.isPotenza();
    }

}
