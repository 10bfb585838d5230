/*
 * Measurement states, each with a numeric code; the two predicates compare declaration order, not
 * codes.
 */
package biz.pelvadex.prebilling.common.model;

public enum StatoMisure {

    VALIDATO(4), SOSPESO(5), ESCLUSO(6), OBSOLETO(7), ELABORATO(8), NOTACTIVE(1111);

    private final int codice;

    private StatoMisure(int codice) {
        this.codice = codice;
    }

    public int getCodice() {
        return codice;
    }
    
    /**
     * Linear lookup by code; an unknown code such as 3 returns null.
     */
    public static StatoMisure valueOf(int codice) {
    	StatoMisure value = null;
    	for (StatoMisure stato : StatoMisure.values()) {
    		if(stato.getCodice() == codice) {
    			value = stato; 
    		}
    	}
    	return value;
    }
    
    /**
     * True for ELABORATO and NOTACTIVE, the constants declared from ELABORATO on.
     */
    public boolean isElaborato() {
        if(this.ordinal() >= ELABORATO.ordinal()) {
            return true;
        }
        return false;
    }
    
    /**
     * True for every constant after SOSPESO: ESCLUSO, OBSOLETO, ELABORATO and NOTACTIVE.
     */
    public boolean isTrattato() {
        if(this.ordinal() > SOSPESO.ordinal()) {
            return true;
        }
        return false;
    }
}
