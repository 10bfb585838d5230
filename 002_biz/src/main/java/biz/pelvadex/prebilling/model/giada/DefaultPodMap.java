/*
 * Stores pods in a flat safe map and, optionally, in a second index grouped by dispatcher and then
 * by pod code. add fills only the flat map, while addWithDispatcher fills both, so the
 * two-argument lookup finds only pods added through addWithDispatcher. Iteration and size come
 * from the flat map. Failed lookups report POD_NOTFOUND.
 */
package biz.pelvadex.prebilling.model.giada;

import biz.pelvadex.prebilling.model.ErrorWrapper;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.structures.safe.DefaultSafeMap;
import org.lanbenex.pelvadex.structures.safe.RecordSafeMap;

public class DefaultPodMap implements PodMap, Iterable<Pod> {

    private RecordSafeMap<String, Pod> pods;
    /**
     * Maps a dispatcher to its pods, keyed by pod code; a null dispatcher is accepted as a HashMap
     * key.
     */
    private Map<String, Map<String, Pod>> podMap;

    public DefaultPodMap() {
        ErrorWrapper error = new ErrorWrapper("pod", ErroriElaborazione.POD_NOTFOUND);
        this.pods = new DefaultSafeMap<String, Pod>(error);
        this.podMap = new HashMap<String, Map<String, Pod>>();
    }

    public Pod get(String codice) throws DataNotFoundException {
        return this.pods.get(codice);
    }

    /**
     * Creates the dispatcher's inner map on first use. A second pod with the same dispatcher and
     * code replaces the earlier one in that map.
     */
    public void addWithDispatcher(Pod pod) {
        String dispatcher = pod.getDispatcher();
        Map<String, Pod> dispatcherPodMap = this.podMap.get(dispatcher);
        if (dispatcherPodMap == null) {
            dispatcherPodMap = new HashMap<String, Pod>();
            this.podMap.put(dispatcher, dispatcherPodMap);
        }
        String codicePod = pod.getCodice();
        dispatcherPodMap.put(codicePod, pod);
        add(pod);
    }

    /**
     * A missing dispatcher and a missing code raise the same exception, both naming codicePod.
     */
    public Pod get(String dispatcher, String codicePod) throws DataNotFoundException {
        Map<String, Pod> dispatcherPodMap = this.podMap.get(dispatcher);
        if (dispatcherPodMap == null) {
            throw new DataNotFoundException("pod.notfound", codicePod, ErroriElaborazione.POD_NOTFOUND.ordinal());
        }
        Pod pod = dispatcherPodMap.get(codicePod);
        if (pod == null) {
            throw new DataNotFoundException("pod.notfound", codicePod, ErroriElaborazione.POD_NOTFOUND.ordinal());
        }
        return pod;
    }
    public void add(Pod pod) {
        this.pods.add(pod);
    }

    @Override
    public Iterator<Pod> iterator() {
        return this.pods.iterator();
    }

    public int size() {
        return this.pods.size();
    }
}
