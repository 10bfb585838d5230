/*
 * A record of one processed tariff for a point: its code, start date and scivolo flag. The start
 * date also serves as the KeyRecord key, so two records with the same start date have equal keys.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import java.util.Date;

import org.lanbenex.pelvadex.structures.KeyRecord;

public class TariffaElaborata implements KeyRecord<Date>
{
  private final String codicePdr;
  
  private final Date dataInizio;
  
  private final boolean scivolo;

  public TariffaElaborata( String codicePdr, Date dataInizio, boolean scivolo ) 
  {
    this.codicePdr = codicePdr;
    this.dataInizio = dataInizio;
    this.scivolo = scivolo;
  }
  
  @Override
  public Date getKey()
  {
    return dataInizio;
  }

  public String getCodicePdr()
  {
    return codicePdr;
  }

  public Date getDataInizio()
  {
    return dataInizio;
  }

  public boolean isScivolo()
  {
    return scivolo;
  }
}
