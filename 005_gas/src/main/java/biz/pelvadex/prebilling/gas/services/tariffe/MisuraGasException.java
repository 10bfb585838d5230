/*
 * An abstract base for gas measurement errors. It forwards the error kind, point code, date and
 * flow to MisuraException and keeps one extra string, riferimento, which the shown subclasses fill
 * with a company or another reference.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.common.MisuraException;
import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;

import java.util.Date;

public abstract class MisuraGasException extends MisuraException
{
  private static final long serialVersionUID = 1L;
  private final String riferimento;

  public MisuraGasException(ErroreElaborazioneGas errore, String riferimento, String codicePdr, Date data, String flusso) 
  {
    super(errore, codicePdr, data, flusso);
    this.riferimento = riferimento;
  }

  public String getRiferimento()
  {
    return riferimento;
  }  
}
