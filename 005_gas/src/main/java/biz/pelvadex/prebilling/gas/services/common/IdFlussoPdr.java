/*
 * Extends IdFlusso with a getter for a PDR code string.
 */
package biz.pelvadex.prebilling.gas.services.common;

import biz.pelvadex.prebilling.common.model.IdFlusso;

public interface IdFlussoPdr extends IdFlusso {

    public String getCodicePdr();
}
