/*
 * Makes the measurement date of a ConsumoDiretto its key for KeyExtractor-based structures; a null
 * element throws NullPointerException.
 */
package biz.pelvadex.prebilling.gas.services.common;

import biz.pelvadex.prebilling.gas.dao.misure.model.ConsumoDiretto;

import java.util.Date;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

class DataMisuraExtractor implements KeyExtractor<Date, ConsumoDiretto> {

    @Override
    public Date getKey(ConsumoDiretto element) {
        return element.getDataMisura();
    }
}
