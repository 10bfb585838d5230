/*
 * Gives a POD instance's end date, from getDataFine, as its key value.
 */
package biz.pelvadex.prebilling.model.giada;

import java.util.Date;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

class DataFineExtractor implements KeyExtractor<Date, PodInstance> {

    @Override
    public Date getKey(PodInstance element) {
        return element.getDataFine();
    }

}
