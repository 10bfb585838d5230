/*
 * Checked exception naming the codiceRemi and the kind of values, such as "consumi" or "pcs", that
 * could not be fetched; it sets no message, so callers read the two getters.
 */
package biz.pelvadex.prebilling.gas.services.common;

public class MissingCodicePerseoException extends Exception {

    private String codiceRemi;
    private String nomeValori;

    private static final long serialVersionUID = 1L;

    public MissingCodicePerseoException(String remi, String nomeValori) {
        this.codiceRemi = remi;
        this.nomeValori = nomeValori;
    }

    public String getCodiceRemi() {
        return codiceRemi;
    }

    public String getNomeValori() {
        return nomeValori;
    }

}
