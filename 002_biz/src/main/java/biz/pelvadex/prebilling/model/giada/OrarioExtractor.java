/*
 * Gives a POD instance's orario flag as its key value.
 */
package biz.pelvadex.prebilling.model.giada;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

class OrarioExtractor implements KeyExtractor<Boolean, PodInstance> {

    @Override
    public Boolean getKey(PodInstance element) {
        return element.isOrario();
    }

}
