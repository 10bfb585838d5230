package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.prebilling.model.giada.Pod;

/**
 * wrapper per i dati trattati al livello più basso
 * 
 */
public class ExtendedMno {
    private final MisuraNonoraria mno;
    private final Pod pod;

    public ExtendedMno(MisuraNonoraria vno, Pod pod) {
        this.mno = vno;
        this.pod = pod;
    }

    /**
     * Returns the measure that was passed to the constructor as vno.
     */
    public MisuraNonoraria getVno() {
        return mno;
    }

    public Pod getPod() {
        return pod;
    }
    


}
