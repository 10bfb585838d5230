/*
 * Gives a POD instance's matricola value as its key value.
 */
package biz.pelvadex.prebilling.model.giada;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

class MatricolaExtractor implements KeyExtractor<String, PodInstance> {

    @Override
    public String getKey(PodInstance element) {
        return element.getMatricola();
    }

}
