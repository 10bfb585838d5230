/*
 * Gas flow identifier that adds a StatoMisure to the plain IdFlusso contract.
 */
package biz.pelvadex.prebilling.gas.services.tariffe.model;

import biz.pelvadex.prebilling.common.model.IdFlusso;
import biz.pelvadex.prebilling.common.model.StatoMisure;

public interface IdFlussoGas extends IdFlusso {
  StatoMisure getStatoMisura();
}
