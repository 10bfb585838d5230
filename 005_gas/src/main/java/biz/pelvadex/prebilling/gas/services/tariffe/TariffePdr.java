/*
 * Groups a point's contract tariffs by start date. add reads each contract's start date and
 * appends the contract to the TariffePdrData bucket for that date, creating the bucket the first
 * time the date appears. The TreeMap keeps the buckets in ascending date order.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class TariffePdr
{
  private final Map<Date, TariffePdrData> tariffe;
  
  public TariffePdr()
  {
    tariffe = new TreeMap<Date, TariffePdrData>();
  }
  
  public int size()
  {
    return tariffe.size();
  }

  public Set<Map.Entry<Date, TariffePdrData>> entrySet()
  {
    // Returns the map's live view, ordered oldest date first, so removing through it alters this
    // object.
    return tariffe.entrySet();
  }

  public void add( TariffeContratto tariffaContratto )
  {
    Date data = tariffaContratto.getDataInizio();
    TariffePdrData tariffeData = tariffe.get(data);
    if( tariffeData == null )
    {
      tariffeData = new TariffePdrData();
      tariffe.put(data, tariffeData);
    }
    tariffeData.add(tariffaContratto);
  }

}
