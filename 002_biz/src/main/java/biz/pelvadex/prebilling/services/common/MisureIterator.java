package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.MisuraNonorariaPod;
import biz.pelvadex.prebilling.model.misure.Mno;

import java.util.Iterator;
import java.util.List;

/**
 * La classe e' un costruttore di misurenonorarie che implementa un iteratore
 * basato su un elenco di bean Mno.
 * 
 * 
 */
class MisureIterator implements Iterator<MisuraNonorariaPod> {

    // parametri critici, permanenti
    private final String prestazione;
    private final Pod pod;

    // parametri variabili e/o di uscita di misura
    private final Iterator<Mno> iterator;

    /**
     * Each element yields one MisuraNonorariaPod with the same prestazione and pod.
     */
    public MisureIterator(String prestazione, Pod pod, List<Mno> mnoList) {
        this.prestazione = prestazione;
        this.pod = pod;
        this.iterator = mnoList.iterator();
    }

    @Override
    public boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public MisuraNonorariaPod next() {
        // Once the list is exhausted, the exception comes from the list's iterator.
        Mno misura = this.iterator.next();
        return new MisuraNonorariaPod(this.prestazione, this.pod, misura);
    }

}
