/*
 * Gives a POD instance's dispatcher VAT number (getPivaDispatcher) as its key value.
 */
package biz.pelvadex.prebilling.model.giada;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

class PivaDispatcherExtractor implements KeyExtractor<String, PodInstance> {

    @Override
    public String getKey(PodInstance element) {
        return element.getPivaDispatcher();
    }

}
