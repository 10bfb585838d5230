/*
 * A measurement error of kind INVALID_SEQUENCE for a company, a point and a date. It also records
 * the index whose sequence was rejected.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;

import java.util.Date;

public class InvalidSequenceException extends MisuraGasException
{
  private static final long serialVersionUID = 1L;
  /**
   * Held apart from the base-class fields and read back only through getIndice.
   */
  private final String indice;

  public InvalidSequenceException( String azienda, String codicePdr, String indice, Date data ) 
  {
    super(ErroreElaborazioneGas.INVALID_SEQUENCE, azienda, codicePdr, data, "");
    this.indice = indice;
  }
  
  public String getIndice()
  {
    return indice;
  }  
}
