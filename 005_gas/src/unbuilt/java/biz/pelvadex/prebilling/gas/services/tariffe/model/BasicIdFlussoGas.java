/*
 * Adds a fixed StatoMisure to the id handled by BasicIdFlusso, giving the concrete IdFlussoGas
 * that Consumo builds on.
 */
package biz.pelvadex.prebilling.gas.services.tariffe.model;

import biz.pelvadex.prebilling.common.model.BasicIdFlusso;
import biz.pelvadex.prebilling.common.model.StatoMisure;

public class BasicIdFlussoGas extends BasicIdFlusso implements IdFlussoGas {

  private final StatoMisure statoMisura;

  public BasicIdFlussoGas(String id, StatoMisure statoMisura) {
    super(id);
    this.statoMisura = statoMisura;
  }
  
  @Override
  public StatoMisure getStatoMisura() {
    return statoMisura;
  }

}
