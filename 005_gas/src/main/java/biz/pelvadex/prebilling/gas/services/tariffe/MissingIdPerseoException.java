/*
 * An error of kind MISSING_ID_PERSEO keyed only by an index. It extends MisuraException directly,
 * so it has no riferimento.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.common.MisuraException;
import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;

import java.util.Date;

public class MissingIdPerseoException extends MisuraException
{
  private static final long serialVersionUID = 1L;
  
  public MissingIdPerseoException( String indice ) 
  {
    // No date applies here, so the epoch is passed, and the flow is null rather than the empty
    // string its sibling exceptions use.
    super(ErroreElaborazioneGas.MISSING_ID_PERSEO, indice, new Date(0), null);
  }
}
