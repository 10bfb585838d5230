/*
 * TipoLettoreHandler bound to the segnanteConvertitore of a MisuraGas.
 */
package biz.pelvadex.prebilling.gas.services.tariffe.model;

import biz.pelvadex.prebilling.gas.dao.misure.model.MisuraGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.NoConverterException;

public class ConvertitoreHandler implements TipoLettoreHandler {

  @Override
  public double getSegnante(MisuraGas misura) throws NoConverterException {
      // Any NoConverterException from MisuraGas passes straight to the caller, while the setter
      // declares no such exception.
      return misura.getSegnanteConvertitore();
  }

  @Override
  public void setSegnante(MisuraGas misura, double segnante) {
    misura.setSegnanteConvertitore(segnante);
  }

}
