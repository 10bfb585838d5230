/*
 * A keyed exception for inconsistent consumption at a given code. It carries the CONSUMI_INVALIDI
 * message and a numeric code.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;

import org.lanbenex.pelvadex.exceptions.BasicKeyException;

public class InconsistentConsumiException extends BasicKeyException
{
  private static final long serialVersionUID = 1L;
  private static final ErroreElaborazioneGas ERROR = ErroreElaborazioneGas.CONSUMI_INVALIDI;
    
  public InconsistentConsumiException(String codiceRemi)
  {
    // The numeric code is the enum constant's ordinal, so reordering ErroreElaborazioneGas changes
    // the code this exception carries.
    super(ERROR.getMessage(), codiceRemi, ERROR.ordinal());
  }
}
