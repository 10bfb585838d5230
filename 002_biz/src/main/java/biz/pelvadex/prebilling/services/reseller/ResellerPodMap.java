/*
 * List-valued map from codicePod to ResellerPod entries, built on DefaultSafeListMap with the
 * reseller.pod error label. It adds a date lookup that picks one entry for a given day.
 */
package biz.pelvadex.prebilling.services.reseller;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.structures.safe.DefaultSafeListMap;
import org.lanbenex.pelvadex.structures.safe.LabelMapError;

public class ResellerPodMap extends
        DefaultSafeListMap<String, ResellerPod> {

    public ResellerPodMap() {
        super(new LabelMapError("reseller.pod"));
    }

    public ResellerPod get(String codicePod, Date data)
            throws DataNotFoundException {
        ResellerPod resellerPod = null;
        List<ResellerPod> pods = this.get(codicePod);
        Iterator<ResellerPod> iterator = pods.iterator();
        // Stops at the first entry, in list order, whose inizio is on or before data. With starts
        // of 1 March then 1 January and data 15 February, March is skipped and January returned.
        while ((resellerPod == null) && iterator.hasNext()) {
            ResellerPod current = iterator.next();
            Date inizio = current.getInizio();
            if (!inizio.after(data)) {
                resellerPod = current;
            }
        }
        // Reached on an empty list or when every start is after data. The key text joins codicePod
        // and data with a pipe.
        if (resellerPod == null) {
            throw new DataNotFoundException("reseller.pod.notFound",
                    new StringBuilder(String.valueOf(codicePod)).append("|").append(data)
                            .toString());
        }
        return resellerPod;
    }

}
