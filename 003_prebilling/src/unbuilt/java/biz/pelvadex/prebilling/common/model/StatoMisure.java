/*
 * Measurement states, each with a numeric code; lookups go by code, and the progress checks go by
 * declaration order.
 */
package biz.pelvadex.prebilling.common.model;

public enum StatoMisure {
    
    VALIDATO(4),
    SOSPESO(5),
    ESCLUSO(6),
    OBSOLETO(7),
    ELABORATO(8);

    private final int codice;

    private StatoMisure(int codice) {
        this.codice = codice;
    }

    public int getCodice() {
        return codice;
    }
    /**
     * Scans every constant and returns the one whose code matches, such as ESCLUSO for 6, or null
     * when none matches, such as for 3.
     */
    public static StatoMisure valueOf(int codice) {
        StatoMisure value = null;
        for (StatoMisure stato: values()) {
            if (stato.getCodice() == codice) {
                value = stato;
            }
        }
        return value;
    }
    public boolean isElaborato() {
        if (ordinal() >= ELABORATO.ordinal()) {
            return true;
        }else {
            return false;
        }
    }
    /**
     * Uses ordinal, not codice: ESCLUSO, OBSOLETO and ELABORATO count, so reordering the constants
     * changes the result.
     */
    public boolean isTrattato() {
        if (ordinal() > SOSPESO.ordinal()) {
            return true;
        } else {
            return false;
        }
    }
    
    
}
