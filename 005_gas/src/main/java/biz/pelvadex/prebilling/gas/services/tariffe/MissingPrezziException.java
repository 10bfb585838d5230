/*
 * An error of kind MISSING_PREZZI for an index and a date. It extends MisuraException directly,
 * with an empty flow and no riferimento.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.common.MisuraException;
import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;

import java.util.Date;

public class MissingPrezziException extends MisuraException
{
  private static final long serialVersionUID = 1L;
  
  public MissingPrezziException( String indice, Date data ) 
  {
    super(ErroreElaborazioneGas.MISSING_PREZZI, indice, data, "");
  }
}
