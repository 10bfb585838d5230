package biz.pelvadex.prebilling.model.tariffe;

import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.model.InvalidCurvaRilevazioniException;
import biz.pelvadex.prebilling.model.indici.CurvaIndiciGiornaliera;
import biz.pelvadex.prebilling.model.indici.IndiceQuartorario;
import biz.pelvadex.prebilling.model.misure.MisureHelper;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.RilQuarto;

import java.util.Date;
import java.util.Iterator;

import org.lanbenex.pelvadex.tools.MathUtils;

/**
 * La Class TariffaMonoraria.
 */
public class TariffaMonoraria extends AbstractTariffa {



  /** Il valore totale aggiornato dai dettagli della tariffa. */
  private double totale;

  /** La quantità misura aggiornato dai dettagli della tariffa. */
  private double qtMisura;

  /** La quantità misura effettiva. */
  private double qtMisuraEffettiva;


  /**
   * Crea un nuovo oggetto. Gli attributi "totale" e "qtMisura" consentono di calcolare il prezzo
   * medio della tariffa.
   *
   * @param date la data della tariffa
   * @param coeffUM il coefficiente di conversione dell'unità di misura
   * @param qtconfla la quota passata all'extractor per prezzo e consumo efficace
   * @param prezziDefault i prezzi di default per fascia
   * @param emtaruni il valore emtaruni passato all'extractor
   * @param emspread il valore dello spread
   * @param emspreneg il valore dello spread negativo
   * @param orario the orario
   */
  public TariffaMonoraria(final Date date, final double coeffUM, final double qtconfla,
      final double[] prezziDefault, final double emtaruni, final double emspread, final double emspreneg,
      final boolean orario, PrezzoExtractor extractor) {
    super(date, coeffUM, qtconfla, prezziDefault, emtaruni, emspread, emspreneg, orario, extractor);
    this.totale = 0;
    this.qtMisura = 0;
    this.qtMisuraEffettiva = 0;
  }


  /**
   * Aggiunge i dettagli di un giorno alla tariffa. Se "orario" è impostato i quarti vengono
   * sommati e il dettaglio viene salvato all'ultimo quarto di ogni ora, con prezzo medio orario;
   * altrimenti viene salvato un dettaglio per ogni quarto.
   *
   * @param curva la curva indice giornaliera
   * @param rilGiorno la curva misure giornaliera
   *
   * @throws InvalidCurvaRilevazioniException the invalid curva rilevazioni exception
   */
  public void add(final CurvaIndiciGiornaliera curva, final RilGiorno rilGiorno)
      throws InvalidCurvaRilevazioniException {
    // A missing reading day is reported with the curve's date, because rilGiorno has no date to
    // give.
    if (rilGiorno == null) {
      Date data = curva.getData();
      throw new InvalidCurvaRilevazioniException(data);
    }
    Date dataMisura = rilGiorno.getDate();
    Iterator<IndiceQuartorario> cIterator = curva.iterator();
    Iterator<RilQuarto> rIterator = rilGiorno.iterator();
    double attivaPeriodo = 0;
    double prezzoPeriodo = 0;
    // Iteration stops at the shorter of the two sequences, since no size check is made here.
    while (cIterator.hasNext() && rIterator.hasNext()) {
      RilQuarto rQuarto = rIterator.next();
      IndiceQuartorario cQuarto = cIterator.next();
      int indQuarto = cQuarto.getIndQuarto();
      // The multiplier is read from each quarter's reading. In hourly mode the detail receives the
      // multiplier of the hour's last quarter.
      double ka = rQuarto.getKa();
      double attivaQuarto = MisureHelper.getAttiva(rQuarto) * ka;
      double prezzoQuarto = cQuarto.getPrezzo();
      attivaPeriodo += attivaQuarto;
      prezzoPeriodo += prezzoQuarto;
      if (orario) {
        // A detail is emitted only on quarters 3, 7, 11 and so on, i.e. the last quarter of each
        // hour. The hour index is indQuarto / 4, e.g. 7 / 4 = 1, which is stored as 2. Sums keep
        // accumulating until such a quarter arrives.
        if ((indQuarto + 1) % 4 == 0) {
          // The four summed quarter prices are divided by 4 to give the hourly average.
          addDettaglio(prezzoPeriodo / 4, attivaPeriodo, dataMisura, indQuarto / 4, ka);
          attivaPeriodo = 0.0;
          prezzoPeriodo = 0.0;
        }
      } else {
        // Each quarter is its own period, so the sums hold a single quarter and are reset at once.
        addDettaglio(prezzoPeriodo, attivaPeriodo, dataMisura, indQuarto, ka);
        attivaPeriodo = 0.0;
        prezzoPeriodo = 0.0;
      }
    }
  }

  
  private void addDettaglio(double prezzoPeriodo, double attivaPeriodo, Date dataMisura, int indicePeriodo, double ka) {
    double prezzoReale = MathUtils.round(prezzoPeriodo * coeffUM, 8); // calcola il prezzo con
    // coefficiente di conversione
    double spread = extractor.getEmspread(emspread, emspreneg);
    // The stored price is the effective one from the extractor, spread included. The converted
    // price prezzoReale is kept separately as the last detail field.
    double prezzoEfficace = extractor.getPrezzo(prezzoReale, emtaruni, spread, attivaPeriodo, qtconfla);
    double attivaEfficace = extractor.getConsumoEfficace(attivaPeriodo, qtconfla, emtaruni, emspreneg);
    // Cost is effective price times effective consumption, rounded to 8 decimals.
    double costoPeriodo = MathUtils.round(prezzoEfficace * attivaEfficace, 8);
    // costruisce e aggiunge il dettaglio
    DettaglioTariffa dettaglio = new DettaglioTariffa(dataMisura,
      indicePeriodo + 1, ka, attivaPeriodo, prezzoEfficace, null, qtconfla, attivaEfficace, costoPeriodo, prezzoReale);
    addDettaglio(dettaglio);
  }
  
  /**
   * Aggiunge il dettaglio.
   *
   * @param dettaglio the dettaglio
   */
  public void addDettaglio(DettaglioTariffa dettaglio) {
    // The running totals are updated together with the dettagli list, so details added from
    // outside stay reflected in totale and qtMisura.
    totale += dettaglio.getCostoUnitario();
    qtMisura += dettaglio.getAttiva();
    qtMisuraEffettiva += dettaglio.getAttivaEffettiva();
    dettagli.add(dettaglio);
  }

  @Override
  public double getValue(FasciaOraria fascia) {
    // Zero quantity yields 0. A flat extractor returns the default price of the requested band.
    // Otherwise the single average totale / qtMisura is returned for every band.
    return qtMisura == 0 
        ? 0 
        : (extractor.isFlat()) 
            ? prezziDefault[fascia.ordinal()]
                : MathUtils.round(totale / qtMisura, 8);
  }

  /**
   * Ottiene la quantità misurata dei dettagli della tariffa.
   *
   * @return the qtMisura
   */
  @Override
  public double getQtMisura() {
    // The extractor decides which of the effective and raw quantities is reported.
    return extractor.getQtMisura(this.qtMisuraEffettiva, this.qtMisura);
  }

  /**
   * Setta i valori "swap" del totale e della quantità da misurare.
   *
   * @param qtMisura il valore di riferimento per "qtMisura"
   * @param totale il valore di riferimento per "totale"
   */
  public void setValoriSwap(double qtMisura, double totale) {
    // This overwrites the accumulated values but leaves qtMisuraEffettiva and the details as they
    // are. Later add calls keep summing on top of the new values.
    this.qtMisura = qtMisura;
    this.totale = totale;
  }


  @Override
  public double getQtMisura(FasciaOraria fascia) {
    // A single-rate tariff has no bands, so every band reports the same overall quantity.
    return getQtMisura();
  }


  /* (non-Javadoc)
   * @see biz.pelvadex.prebilling.model.tariffe.Tariffa#getQtMisuraEffettiva()
   */
  @Override
  public double getQtMisuraEffettiva() {
    return qtMisuraEffettiva;
  }


  /* (non-Javadoc)
   * @see biz.pelvadex.prebilling.model.tariffe.Tariffa#getQtMisuraEffettiva(biz.pelvadex.misure.model.fasce.FasciaOraria)
   */
  @Override
  public double getQtMisuraEffettiva(FasciaOraria fascia) {
    return getQtMisuraEffettiva();
  }


  @Override
  public double getTotale(FasciaOraria fascia) {
    // The band is ignored, and the whole total is returned for every band.
    return totale;
  }




  @Override
  public double getPrezzoMedioPonderatoNetto(FasciaOraria fascia) {
    return getValue(fascia);
  }

}
