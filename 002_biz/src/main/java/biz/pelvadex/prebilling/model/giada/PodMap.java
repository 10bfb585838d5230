/*
 * Looks up a Pod by a full key or by a pair of partial keys, declaring DataNotFoundException.
 */
package biz.pelvadex.prebilling.model.giada;

import org.lanbenex.pelvadex.db.DataNotFoundException;

public interface PodMap {

    public Pod get(String key) throws DataNotFoundException;

    public Pod get(String keyParzIni, String keyParzFin) throws DataNotFoundException;
}
