package biz.pelvadex.prebilling.model.tariffe;

import biz.pelvadex.misure.model.fasce.CalendarioFasceGiornaliero;
import biz.pelvadex.misure.model.fasce.CalendarioFasceMensile;
import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.model.InvalidCurvaRilevazioniException;
import biz.pelvadex.prebilling.model.indici.CurvaIndiciGiornaliera;
import biz.pelvadex.prebilling.model.indici.IndiceQuartorario;
import biz.pelvadex.prebilling.model.indici.InvalidCurvaIndiciException;
import biz.pelvadex.prebilling.model.misure.MisureHelper;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.RilQuarto;

import java.util.Date;
import java.util.Iterator;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.tools.MathUtils;

/**
 * The Class TariffaFasce.
 */
public class TariffaFasce extends AbstractTariffa {

  /** The totale. */
  private double[] totale;

  /** The qt misura. */
  private double[] qtMisura;

  /** The qt misura effettiva. */
  private double[] qtMisuraEffettiva;



  /**
   * Crea una nuova tariffa con calcolo e applicazione delle fasce orarie.
   *
   * @param date la data della tariffa
   * @param coeffUM il coefficiente di conversione dell'unità di misura
   * @param qtconfla la quota passata all'extractor per il consumo efficace
   * @param prezziDeafult i prezzi di default per ogni fascia oraria
   * @param emtaruni il valore emtaruni passato all'extractor
   * @param emspread il valore dello spread
   * @param emspreneg il valore dello spread negativo
   * @param orario il flag per l'elaborazione oraria
   */
  public TariffaFasce(final Date date, final double coeffUM, final double qtconfla,
      final double[] prezziDeafult, final double emtaruni, final double emspread,
      final double emspreneg, final boolean orario, final PrezzoExtractor extractor) {
    super(date, coeffUM, qtconfla, prezziDeafult, emtaruni, emspread, emspreneg, orario, extractor);
    // All three arrays are indexed by FasciaOraria ordinal, with one slot per band. Each slot
    // starts at 0 and accumulates over every add call.
    this.totale = new double[FasciaOraria.values().length];
    this.qtMisura = new double[FasciaOraria.values().length];
    this.qtMisuraEffettiva = new double[FasciaOraria.values().length];
  }

  @Override
  public Date getDate() {
    return date;
  }

  /**
   * Aggiunge le misure di un giorno raggruppandole per ora: il calendario fornito consente di
   * determinare la fascia oraria di ciascuna ora del giorno. Il prezzo orario è la media dei
   * quattro prezzi quartorari; costi e quantità vengono accumulati per fascia.
   *
   * @param curva la curva indice relativa al giorno in elaborazione
   * @param rilGiorno la curva rilevazioni relativa al giorno di interesse
   * @param kAttiva coefficiente moltiplicativo dell'attiva
   * @param calendarioFasce the calendario fasce
   *
   * @throws InvalidCurvaIndiciException dimensione della curva non coerente con il calendario
   * @throws InvalidCurvaRilevazioniException dimensione delle rilevazioni diversa dalla curva
   */
  public void add(final CurvaIndiciGiornaliera curva, final RilGiorno rilGiorno,
      final double kAttiva, final CalendarioFasceMensile calendarioFasce)
      throws InvalidCurvaIndiciException, InvalidCurvaRilevazioniException {
    Date currDate = curva.getData();
    PelvadexCalendar calendar = new PelvadexCalendar(currDate);
    int giorno = calendar.getGiorno();
    CalendarioFasceGiornaliero cfg = calendarioFasce.getFasciaGiornaliera(giorno);
    // The curve must hold exactly four quarters for each hour of the day's calendar, e.g. 24 hours
    // need 96 quarters. This also makes the size a multiple of 4, so the inner loop below never
    // calls next() past the end.
    if (curva.size() != (cfg.size() * 4)) {
      throw new InvalidCurvaIndiciException();
    }
    // Readings and prices are consumed in lockstep, one of each per quarter, so their counts must
    // match.
    if (rilGiorno.size() != curva.size()) {
      throw new InvalidCurvaRilevazioniException(currDate);
    }
    Iterator<IndiceQuartorario> cIterator = curva.iterator();
    Iterator<RilQuarto> rIterator = rilGiorno.iterator();
    int ora = 0;
    while (cIterator.hasNext() && rIterator.hasNext()) {
      double attiva = 0;
      double prezzo = 0; 
      // calcola valori sull'ora corrente
      for (int quarto = 0; quarto < 4; quarto++) {
        RilQuarto rQuarto = rIterator.next();
        attiva += MisureHelper.getAttiva(rQuarto) * kAttiva;
        IndiceQuartorario cQuarto = cIterator.next();
        prezzo += cQuarto.getPrezzo(); 
      }
      // The hour is 1-based and stays in 1..24 (0→1, 23→24, 24→1). The calendar lookup on the next
      // line uses this value.
      ora = (ora % 24) + 1;
      FasciaOraria fascia = cfg.getFascia(ora);
      // The hourly price is the mean of the four quarter prices, converted and rounded to 8
      // decimals. For example, 10, 12, 14 and 16 sum to 52, giving 13, and a coeffUM of 0.001
      // gives 0.013.
      prezzo = MathUtils.round(prezzo / 4 * coeffUM, 8);
      double attivaEfficace = extractor.getConsumoEfficace(attiva, qtconfla, emtaruni, emspreneg);
      // Cost uses the effective consumption from the extractor, while qtMisura below accumulates
      // the raw active energy.
      double costoFascia = MathUtils.round(prezzo * attivaEfficace, 8);
      // calcola e aggiunge le quantità ai totali
      totale[fascia.ordinal()] += costoFascia;
      qtMisura[fascia.ordinal()] += attiva;
      qtMisuraEffettiva[fascia.ordinal()] += attivaEfficace;
      // aggiunge il dettaglio
      DettaglioTariffa dettaglio = new DettaglioTariffa(
        currDate, ora, kAttiva, attiva, prezzo, fascia, qtconfla, attivaEfficace, costoFascia, prezzo);
      dettagli.add(dettaglio);
    }
  }

  @Override
  public double getValue(FasciaOraria fascia) {
    int ordinal = fascia.ordinal();
    double quantita = qtMisura[ordinal];
    // A band with no measured quantity yields 0 and avoids a division by zero. A flat extractor
    // takes the band's default price. Otherwise the weighted average is the accumulated cost
    // divided by the raw quantity, rounded to 8 decimals.
    return quantita == 0
        ? 0 
        : (extractor.isFlat()) 
            ? prezziDefault[ordinal]
                : MathUtils.round(totale[ordinal] / quantita, 8);
  }

  @Override
  public double getQtMisura() {
    double value = 0;
    // This is the sum of the per-band quantities, each already resolved by the extractor.
    for (FasciaOraria fascia : FasciaOraria.values()) {
      value += getQtMisura(fascia);
    }
    return value;
  }

  @Override
  public double getQtMisuraEffettiva() {
    double value = 0;
    for (FasciaOraria fascia : FasciaOraria.values()) {
      value += getQtMisuraEffettiva(fascia);
    }
    return value;
  }

  @Override
  public double getQtMisura(FasciaOraria fascia) {
    double fasciaValue = qtMisura[fascia.ordinal()];
    double fasciaValueEffettivo = qtMisuraEffettiva[fascia.ordinal()]; 
    // The extractor chooses between, or combines, the effective and raw quantity of the band.
    return extractor.getQtMisura(fasciaValueEffettivo, fasciaValue);
  }

  @Override
  public double getQtMisuraEffettiva(FasciaOraria fascia) {
    return qtMisuraEffettiva[fascia.ordinal()];
  }

  @Override
  public double getTotale(FasciaOraria fascia) {
    return totale[fascia.ordinal()];
  }

  @Override
  public double getPrezzoMedioPonderatoNetto(FasciaOraria fascia) {
    return getValue(fascia);
  }

}
