/*
 * Strategy that decides which segnante field of a MisuraGas callers read and write.
 */
package biz.pelvadex.prebilling.gas.services.tariffe.model;

import biz.pelvadex.prebilling.gas.dao.misure.model.MisuraGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.NoConverterException;

public interface TipoLettoreHandler {

  double getSegnante(MisuraGas misura) throws NoConverterException;

  void setSegnante(MisuraGas misura, double segnante);

}
