/*
 * Holds the tariffs computed for one contract in one reference year and month. The applicazione,
 * energy index code, expiry date, flags and total point consumption are set at construction.
 * Contract data such as point code, company, zone and start date are read from the wrapped
 * ContrattoGas on each call instead of being stored here. Tariffs are appended with add and the
 * totals are summed over that list; the penalty, the applied index and the tariff consumption are
 * set separately and stay null or zero until their setters run.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.common.model.ContrattiHelper;
import biz.pelvadex.prebilling.gas.dao.misure.model.ContrattoGas;
import biz.pelvadex.prebilling.gas.services.StrategyHelper;
import biz.pelvadex.prebilling.gas.services.tariffe.model.TariffaGas;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;

public class TariffeContratto
{
  private final ContrattoGas contratto;
  private final int anno;
  private final Month mese;
  private final Applicazione applicazione;
  private final List<TariffaGas> tariffe;
  /**
   * Not final, because fixDataScadenza can replace the value given at construction with the end
   * date of the reference month.
   */
  private Date dataScadenza;
  private final String codIndiceEnergetico;
  private final boolean rettifica;
  private final boolean scivolo;
  private final double consumoTotalePdr;
  private String codIndiceApplicato;
  /**
   * Zero until setConsumoTariffa is called.
   */
  private double consumoTariffa;
  /**
   * Kept out of the tariff list, so neither getValore nor getCostoTotale includes it.
   */
  private TariffaGas penale;
  
  public TariffeContratto( ContrattoGas contratto, int anno, Month mese, 
      Applicazione applicazione, String codIndiceEnergetico, Date dataScadenza, 
      boolean rettifica, boolean scivolo, double consumoTotalePdr)
  {
    this.contratto = contratto;
    this.anno = anno;
    this.mese = mese;
    this.applicazione = applicazione;
    this.codIndiceEnergetico = codIndiceEnergetico;
    this.dataScadenza = dataScadenza;
    this.rettifica = rettifica;
    this.scivolo = scivolo;
    this.consumoTotalePdr = consumoTotalePdr;
    this.tariffe = new ArrayList<>();
  }
  
  public void add( TariffaGas tariffa )
  {
    tariffe.add(tariffa);
  }

  public void setCodIndiceApplicato( String codIndiceApplicato )
  {
    this.codIndiceApplicato = codIndiceApplicato;
  }
  
  public int getAnno()
  {
    return anno;
  }

  public Month getMese()
  {
    return mese;
  }

  public Applicazione getApplicazione()
  {
    return applicazione;
  }

  public List<TariffaGas> getTariffe()
  {
    return tariffe;
  }

  public String getAnnoMese()
  {
    // Formats day 1 of anno/mese with the shared year-month pattern.
    Date date = CalendarTools.getDate(anno, mese, 1);
    return StrategyHelper.getAnnoMeseDateFormat().format(date);
  }

  public String getAnnoMesePrec()
  {
    // Formats the date that CalendarTools.getPrevMese returns for anno/mese, using the same
    // pattern as getAnnoMese.
    Date date = CalendarTools.getPrevMese(anno, mese);
    return StrategyHelper.getAnnoMeseDateFormat().format(date);
  }

  public Date getDataScadenza()
  {
    return dataScadenza;
  }

  public void fixDataScadenza()
  {
    // Overwrites whatever expiry date was passed in; calling it again gives the same value,
    // because it depends only on anno and mese.
    dataScadenza = CalendarTools.getEndDate(anno, mese);    
  }

  public Date getDataInizio()
  {
    // Computed by ContrattiHelper from the contract and the period on every call; TariffePdr uses
    // this value to choose a bucket.
    return ContrattiHelper.getInizioTariffa(contratto, anno, mese);
  }

  public String getCodicePdr()
  {
    return contratto.getCodice();
  }

  public Date getDataValidita()
  {
    return contratto.getDataValidita();
  }

  public Date getDataRevoca()
  {
    return contratto.getDataRevoca();
  }

  public Integer getCodAzienda()
  {
    return contratto.getCodAzienda();
  }

  public Integer getCodZona()
  {
    return contratto.getCodZona();
  }

  public Integer getCodUtente()
  {
    return contratto.getCodUtente();
  }

  public double getAqconsum()
  {
    return contratto.getAqconsum();
  }

  public double getInpcsAcquisto()
  {
    return contratto.getInpcsAcquisto();
  }

  public double getValore()
  {
    // Sums the tariffs added so far, so an empty list gives 0; the penalty is not part of the sum.
    double valore = 0d;
    for(TariffaGas tariffa : tariffe)
    {
      valore += tariffa.getValore();
    }
    return valore;
  }

  public double getCostoTotale()
  {
    double valore = 0d;
    for(TariffaGas tariffa : tariffe)
    {
      valore += tariffa.getCostoTotale();
    }
    return valore;
  }

  public String getCodIndiceEnergetico()
  {
    return codIndiceEnergetico;
  }

  public boolean isRettifica()
  {
    return rettifica;
  }

  public double getConsumoTotale()
  {
    // Reads only the first tariff, so at least one tariff must have been added; on an empty list
    // this throws IndexOutOfBoundsException.
    return tariffe.get(0).getConsumoReale();
  }

  public String getCodIndiceApplicato()
  {
    return codIndiceApplicato;
  }

  public boolean isScivolo()
  {
    return scivolo;
  }

  public void setConsumoTariffa( double consumoTariffa )
  {
    this.consumoTariffa = consumoTariffa;
  }

  public double getConsumoTariffa()
  {
    return consumoTariffa;
  }

  public void setPenale( TariffaGas penale )
  {
    this.penale = penale;
  }

  public TariffaGas getPenale()
  {
    return penale;
  }

  public double getConsumoTotalePdr()
  {
    // Consumption for the whole point, fixed at construction; TariffePdrData reports the value
    // held by its first contract.
    return consumoTotalePdr;
  }

}
