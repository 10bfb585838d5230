/*
 * A measurement error of kind GIRO_CONTATORE_SPURIO. The company argument becomes the base class's
 * riferimento, next to the point code, date and flow.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;

import java.util.Date;

public class GiroContatoreSpurioException extends MisuraGasException
{
  private static final long serialVersionUID = 1L;

  public GiroContatoreSpurioException( String azienda, String codicePdr, Date data, String flusso ) 
  {
    super(ErroreElaborazioneGas.GIRO_CONTATORE_SPURIO, azienda, codicePdr, data, flusso);
  }
}
