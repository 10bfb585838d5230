/*
 * TipoLettoreHandler bound to the segnanteMisuratore of a MisuraGas; unlike ConvertitoreHandler,
 * its read declares no NoConverterException.
 */
package biz.pelvadex.prebilling.gas.services.tariffe.model;

import biz.pelvadex.prebilling.gas.dao.misure.model.MisuraGas;

public class MisuratoreHandler implements TipoLettoreHandler {

  @Override
  public double getSegnante(MisuraGas misura) {
    return misura.getSegnanteMisuratore();
  }

  @Override
  public void setSegnante(MisuraGas misura, double segnante) {
    misura.setSegnanteMisuratore(segnante);
  }
  
}
