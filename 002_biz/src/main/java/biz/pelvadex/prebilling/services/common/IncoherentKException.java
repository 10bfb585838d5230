/*
 * Checked exception that only carries a Date, read back through getData; no message or cause is
 * set.
 */
package biz.pelvadex.prebilling.services.common;

import java.util.Date;

public class IncoherentKException extends Exception {

    private static final long serialVersionUID = 1L;

    private Date data;

    public IncoherentKException(Date data) {
        this.data = data;
    }

    public Date getData() {
        return data;
    }

}
