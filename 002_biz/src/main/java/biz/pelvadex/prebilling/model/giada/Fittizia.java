/*
 * Pairs a POD code with an attesaSnm date; both are fixed when the object is built.
 */
package biz.pelvadex.prebilling.model.giada;

import java.util.Date;

public class Fittizia {
    private final String codicePod;
    private final Date attesaSnm;
    public String getCodicePod() {
        return codicePod;
    }
    public Fittizia(String codicePod, Date attesaSnm) {
        this.codicePod = codicePod;
        this.attesaSnm = attesaSnm;
    }

    public Date getAttesaSnm() {
        return attesaSnm;
    }

}
