package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.MisuraNonorariaPod;
import biz.pelvadex.prebilling.model.misure.Mno;

import java.util.Iterator;
import java.util.List;

/**
 * Insieme di misure non orarie costruite a partire da un elenco di bean Mno
 * riferiti allo stesso pod e alla stessa prestazione.
 */
class MisureIterable implements Iterable<MisuraNonorariaPod> {

    // parametri critici, permanenti
    private final String prestazione;
    private final Pod pod;

    // parametri variabili e/o di uscita di misura
    private final List<Mno> mnoList;

    /**
     * The list is kept, not copied. Each iterator() call starts a fresh pass over it, so it can be
     * iterated more than once.
     */
    public MisureIterable(String prestazione, Pod pod, List<Mno> mnoList) {
        this.prestazione = prestazione;
        this.pod = pod;
        this.mnoList = mnoList;
    }

    @Override
    public Iterator<MisuraNonorariaPod> iterator() {
        return new MisureIterator(this.prestazione, this.pod, this.mnoList);
    }

}
