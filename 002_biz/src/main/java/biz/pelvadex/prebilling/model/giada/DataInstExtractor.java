/*
 * Gives a POD instance's installation date, from getDataInst, as its key value.
 */
package biz.pelvadex.prebilling.model.giada;

import java.util.Date;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

class DataInstExtractor implements KeyExtractor<Date, PodInstance> {

    @Override
    public Date getKey(PodInstance element) {
        return element.getDataInst();
    }

}
