/*
 * Generic holder that pairs a flow record with an error of type E and a message. It reports the
 * wrapped record's ids as its own.
 */
package biz.pelvadex.prebilling.common.model;

import java.util.Set;

public abstract class ResultRecord<R extends IdFlusso,E> implements IdFlusso {
    
    private final R record;
    /**
     * Unlike record, errore and messaggio can be replaced after construction through their
     * setters.
     */
    private E errore;
    private String messaggio;
    
    public ResultRecord(R record, E errore, String messaggio) {
        this.record = record;
        this.errore = errore;
        this.messaggio = messaggio;
    }

    public R getRecord() {
        return record;
    }

    @Override
    public Set<String> getId() {
        return record.getId();
    }
    
    public E getErrore() {
        return errore;
    }

    public String getMessaggio() {
        return messaggio;
    }

    public void setMessaggio(String messaggio) {
        this.messaggio = messaggio;
    }

    public void setErrore(E errore) {
        this.errore = errore;
    }
    
}
