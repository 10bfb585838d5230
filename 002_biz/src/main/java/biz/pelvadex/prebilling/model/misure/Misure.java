/*
 * Keyed collection of records with String keys, built on SimpleSafeListMap and named by the label
 * passed to the constructor.
 */
package biz.pelvadex.prebilling.model.misure;

import org.lanbenex.pelvadex.structures.KeyRecord;
import org.lanbenex.pelvadex.structures.safe.SimpleSafeListMap;

public class Misure<T extends KeyRecord<String>> extends SimpleSafeListMap<String, T> {

    public Misure(String label) {
        super(label);
    }
}
