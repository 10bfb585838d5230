/*
 * Gives a POD instance's azzcon flag as its key value.
 */
package biz.pelvadex.prebilling.model.giada;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

class AzzeramentoExtractor implements KeyExtractor<Boolean, PodInstance> {

    @Override
    public Boolean getKey(PodInstance element) {
        return element.isAzzcon();
    }
}
