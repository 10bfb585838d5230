package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.prebilling.model.giada.Pod;

/**
 * bean per i dati trattati al livello più basso
 * 
 */
public class ExtendedLT {

    private final MisuraNonoraria mno;
    private final MisuraNonoraria mnoPrev;
    private final Pod pod;
    private final Pod podPrev;
    private final boolean monorario;
    private final String codicePrestazione;
    private final String tipoRec;
    private final String codiceFlusso;

    /**
     * 
     * @param mno
     *            vno corrente
     * @param mnoPrev
     *            vno precedente
     * @param pod
     *            dati pod corrente
     * @param podPrev
     *            dati pod precedente
     * @param monorario
     *            true se monorario
     */
    public ExtendedLT(MisuraNonoraria mno, MisuraNonoraria mnoPrev, Pod pod, Pod podPrev, boolean monorario,
            String codicePrestazione, String codiceFlusso, String tipoRec) {
        this.mno = mno;
        this.mnoPrev = mnoPrev;
        this.pod = pod;
        this.podPrev = podPrev;
        this.monorario = monorario;
        this.codicePrestazione = codicePrestazione;
        this.codiceFlusso = codiceFlusso;
        this.tipoRec = tipoRec;
    }

    public MisuraNonoraria getMno() {
        return mno;
    }

    public MisuraNonoraria getMnoPrev() {
        return mnoPrev;
    }

    public Pod getPod() {
        return pod;
    }

    public Pod getPodPrev() {
        return podPrev;
    }

    public boolean isMonorario() {
        return monorario;
    }

    /**
     * Reads the flow code from mno, whereas getCodiceFlusso returns the constructor argument, so
     * the two can differ. Throws NullPointerException when mno is null.
     */
    public String getFlusso() {
        return mno.getCodiceFlusso();
    }

    /**
     * @return the codicePrestazione
     */
    public String getCodicePrestazione() {
        return codicePrestazione;
    }

    /**
     * @return the tipoRec
     */
    public String getTipoRec() {
        return tipoRec;
    }

    /**
     * @return the codiceFlusso
     */
    public String getCodiceFlusso() {
        // Returns the value passed to the constructor, not the one carried by mno.
        return codiceFlusso;
    }

}
