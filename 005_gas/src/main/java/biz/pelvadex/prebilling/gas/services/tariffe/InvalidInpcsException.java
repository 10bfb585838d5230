/*
 * A measurement error of kind INVALID_INPCS for a point and its start date. The company is kept as
 * riferimento and the flow is left as an empty string.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;

import java.util.Date;

public class InvalidInpcsException extends MisuraGasException
{
  private static final long serialVersionUID = 1L;

  public InvalidInpcsException( String azienda, String codicePdr, Date inizio ) 
  {
    super(ErroreElaborazioneGas.INVALID_INPCS, azienda, codicePdr, inizio, "");
  }
}
