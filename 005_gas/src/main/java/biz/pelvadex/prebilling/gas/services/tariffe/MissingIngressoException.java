/*
 * A measurement error of kind MISSING_INGRESSO for a company, a point and a date, with an empty
 * flow.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;

import java.util.Date;

public class MissingIngressoException extends MisuraGasException
{
  private static final long serialVersionUID = 1L;
  
  public MissingIngressoException( String azienda, String codicePdr, Date data ) 
  {
    super(ErroreElaborazioneGas.MISSING_INGRESSO, azienda, codicePdr, data, "");
  }
}
