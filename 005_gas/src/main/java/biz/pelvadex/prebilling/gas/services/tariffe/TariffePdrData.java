/*
 * Holds all contract tariffs of one point that share a start date, as filled by TariffePdr. The
 * identity getters (point code, start date, scivolo, total consumption, rettifica) read the first
 * contract, so at least one contract must be added before any of them is called. The two scans
 * check whether any tariff or penalty carries daily details, and whether any detail list is longer
 * than a given day count.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.gas.services.tariffe.model.DettaglioGiorno;
import biz.pelvadex.prebilling.gas.services.tariffe.model.TariffaGas;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class TariffePdrData
{
  private final List<TariffeContratto> tariffe;
  
  public TariffePdrData()
  {
    tariffe = new ArrayList<>();
  }

  public boolean hasDettagli()
  {
    // Checks only the first tariff of each contract plus its penalty. Because it uses |=, it keeps
    // scanning every contract even after the answer is already true.
    boolean hasDettagli = false;
    for( TariffeContratto tariffeContratto : tariffe )
    {
      List<TariffaGas> tariffeApplicazione = tariffeContratto.getTariffe();
      if(!tariffeApplicazione.isEmpty())
      {        
        TariffaGas tariffaApplicazione = tariffeApplicazione.get(0);
        List<DettaglioGiorno> dettagli = tariffaApplicazione.getDettagli();
        hasDettagli |= dettagli != null && !dettagli.isEmpty();
      }
      TariffaGas penale = tariffeContratto.getPenale();
      if( penale != null )
      {
    	  List<DettaglioGiorno> dettagli = penale.getDettagli();
    	  hasDettagli |= dettagli != null && !dettagli.isEmpty();
      }
    }
    return hasDettagli;
  }

  public boolean isRettifica()
  {
    // On an empty list get(0) throws IndexOutOfBoundsException, and the same holds for the other
    // first-entry getters.
    TariffeContratto tariffeContratto = tariffe.get(0);
    return tariffeContratto.isRettifica();
  }

  public List<TariffeContratto> getTariffe()
  {
    return tariffe;
  }

  public boolean hasMoreData( int dayCount )
  {
    // Stops at the first tariff whose detail list is longer than dayCount. The penalty check uses
    // |=, so a true already found is kept. For example, with dayCount 30, a tariff with 31 details
    // gives true and one with 30 gives false.
    boolean moreData = false;
    Iterator<TariffeContratto> iterTarData = tariffe.iterator();
    while(!moreData && iterTarData.hasNext())
    {
      TariffeContratto tariffeContratto = iterTarData.next();
      Iterator<TariffaGas> iterTarContr = tariffeContratto.getTariffe().iterator();
      while(!moreData && iterTarContr.hasNext())
      {
        TariffaGas tariffaApplicazione = iterTarContr.next();
        moreData = hasMoreData(tariffaApplicazione, dayCount);
      }
      TariffaGas penale = tariffeContratto.getPenale();
      moreData |= hasMoreData(penale, dayCount);
    }
    return moreData;
  }

  private static boolean hasMoreData( TariffaGas tariffaApplicazione, int dayCount )
  {
    // A null tariff, null details or empty details each give false. Otherwise the number of
    // details must be strictly greater than dayCount.
    boolean moreData = false;
    if(tariffaApplicazione != null)
    {
      List<DettaglioGiorno> dettagli = tariffaApplicazione.getDettagli();
      if(dettagli != null && !dettagli.isEmpty())
      {
        moreData = dettagli.size() > dayCount  ;
      }
    }
    return moreData;
  }

  public void add( TariffeContratto tariffaContratto )
  {
    tariffe.add(tariffaContratto);
  }

  public String getCodicePdr()
  {
    return tariffe.get(0).getCodicePdr();
  }

  public Date getDataInizio()
  {
    return tariffe.get(0).getDataInizio();
  }

  public boolean isScivolo()
  {
    return tariffe.get(0).isScivolo();
  }

  public double getConsumoTotalePdr()
  {
    return tariffe.get(0).getConsumoTotalePdr();
  }
  
}
