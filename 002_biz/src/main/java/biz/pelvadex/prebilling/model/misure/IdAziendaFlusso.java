/*
 * Extends the flow identifier contract with read access to the company code.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.prebilling.common.model.IdFlusso;

public interface IdAziendaFlusso extends IdFlusso {

    public abstract String getCdaziend();

}
