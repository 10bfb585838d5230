/*
 * Unlike its siblings, this error takes its kind from the caller, so one class covers several
 * missing-measurement cases. The flow is always empty.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;

import java.util.Date;

public class MissingMisuraException extends MisuraGasException
{
  private static final long serialVersionUID = 1L;
    
  public MissingMisuraException( ErroreElaborazioneGas errore, String riferimento, String codicePdr, Date dataInizio )
  {
    super(errore, riferimento, codicePdr, dataInizio, "");
  }
  
}
