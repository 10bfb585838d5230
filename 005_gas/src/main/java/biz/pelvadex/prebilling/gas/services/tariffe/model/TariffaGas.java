/*
 * Monthly gas tariff result. It holds anno, mese, tipoApplicazione, the DettaglioGiorno entries,
 * the index prices and the effective total consumption, while valore, real consumption and total
 * cost are handed to AbstractTariffa.
 */
package biz.pelvadex.prebilling.gas.services.tariffe.model;

import biz.pelvadex.prebilling.gas.dao.misure.model.PrezzoGas;
import biz.pelvadex.prebilling.gas.services.tariffe.AbstractTariffa;

import java.util.List;

import org.lanbenex.pelvadex.calendar.Month;

public class TariffaGas extends AbstractTariffa {
  
  private final int anno;
  private final Month mese;
  private final int tipoApplicazione;
  private final List<DettaglioGiorno> dettagli;
  private final List<PrezzoGas> prezziIndice;
  private final double consumoTotaleEfficace;

  /**
   * Both lists are stored as given, not copied, so this object and the caller share them.
   */
  public TariffaGas(int anno, Month mese, int tipoApplicazione, List<DettaglioGiorno> dettagli,
      List<PrezzoGas> prezziIndice, double valore, double consumoTotaleEfficace, double consumoTotaleReale, double costoTotale) {
    super(valore, consumoTotaleReale, costoTotale);
    this.anno = anno;
    this.mese = mese;
    this.tipoApplicazione = tipoApplicazione;
    this.dettagli = dettagli;
    this.prezziIndice = prezziIndice;
    this.consumoTotaleEfficace = consumoTotaleEfficace;
  }
  
  public int getAnno() {
    return anno;
  }
  
  public Month getMese() {
    return mese;
  }
  
  public List<DettaglioGiorno> getDettagli() {
    return dettagli;
  }
  
  public List<PrezzoGas> getPrezziIndice() {
    return prezziIndice;
  }
  
  public int getTipoApplicazione() {
    return tipoApplicazione;
  }
  
  public double getConsumoTotaleEfficace() {
    return consumoTotaleEfficace;
  }

  /**
   * Empties the shared dettagli list in place, which also empties it for the caller that passed it
   * in. The list must be mutable, because clear on an unmodifiable list throws
   * UnsupportedOperationException.
   */
  public void clearDettagli() {
    dettagli.clear();
  }
  
}
