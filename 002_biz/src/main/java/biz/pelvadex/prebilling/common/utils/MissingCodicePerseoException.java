/*
 * Checked exception that carries a reference and an ambito instead of a message. The constructor
 * calls no super constructor, so getMessage returns null.
 */
package biz.pelvadex.prebilling.common.utils;

public class MissingCodicePerseoException extends Exception {
    private static final long serialVersionUID = 1L;
    private final String reference;
    private final String ambito;
    
    public MissingCodicePerseoException(String reference, String ambito) {
        this.reference = reference;
        this.ambito = ambito;
    }


    public String getReference() {
        return reference;
    }

    public String getAmbito() {
        return ambito;
    }
}
