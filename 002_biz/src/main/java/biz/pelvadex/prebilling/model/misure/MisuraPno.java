/*
 * Immutable holder pairing one Misura with its Pod, a flusso string and a mono flag. All four
 * fields are final, set once by the constructor and only read back through getters.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.prebilling.model.giada.Pod;

public class MisuraPno {

    private final Misura misura;
    private final Pod pod;
    private final String flusso;
    private final boolean mono;

    public MisuraPno(Misura misura, Pod pod, String flusso, boolean mono) {
        this.misura = misura;
        this.pod = pod;
        this.flusso = flusso;
        this.mono = mono;
    }

    public Misura getMisura() {
        return misura;
    }

    public Pod getPod() {
        return pod;
    }

    public boolean isMono() {
        return mono;
    }

    public String getFlusso() {
        return flusso;
    }
}
