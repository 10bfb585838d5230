/*
 * Gives a POD instance's start date, from getInizio, as its key value.
 */
package biz.pelvadex.prebilling.model.giada;

import java.util.Date;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

class DataInizioExtractor implements KeyExtractor<Date, PodInstance> {

    @Override
    public Date getKey(PodInstance element) {
        return element.getInizio();
    }

}
