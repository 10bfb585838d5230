/*
 * Reads the rettificaVoltura flag of an instance, which Pod.isRettificaVoltura takes from the
 * following instance.
 */
package biz.pelvadex.prebilling.model.giada;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

class RettificaVolturaExtractor implements KeyExtractor<Boolean, PodInstance> {

    @Override
    public Boolean getKey(final PodInstance element) {

        return element.isRettificaVoltura();
    }

}
