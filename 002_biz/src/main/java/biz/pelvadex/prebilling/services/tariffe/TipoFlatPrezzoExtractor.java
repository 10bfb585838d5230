/*
 * Adapts a TipoFlat to the PrezzoExtractor interface by forwarding each call to it with the same
 * arguments. Pricing, consumption and flat-ness therefore depend entirely on the wrapped TipoFlat.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.common.model.TipoFlat;
import biz.pelvadex.prebilling.model.tariffe.PrezzoExtractor;

public class TipoFlatPrezzoExtractor implements PrezzoExtractor
{
  
  /**
   * Not checked for null, so a null value only fails at the first method call.
   */
  private final TipoFlat tipoFlat;

  public TipoFlatPrezzoExtractor(TipoFlat tipoFlat)
  {
    super();
    this.tipoFlat = tipoFlat;
  }

  @Override
  public double getPrezzo(double prezzoMonorario, double emtaruni, double emspread, double um, double pdoPerApplicarePerdite) {
    return tipoFlat.getPrezzo(prezzoMonorario, emtaruni, emspread, um, pdoPerApplicarePerdite);
  }

  @Override
  public double getConsumoEfficace(double cE, double pdoPerApplicarePerdite, double perditeGP, double tempoMisuraEffettivoTotale)
  {
    return tipoFlat.getConsumoEfficace(cE, pdoPerApplicarePerdite, perditeGP, tempoMisuraEffettivoTotale);
  }

  @Override
  public double getQtMisura(double durataMisura, double tempoMisuraEffettivo)
  {
    return tipoFlat.getQtMisura(durataMisura, tempoMisuraEffettivo);
  }

  @Override
  public boolean isFlat()
  {
    return tipoFlat.isFlat();
  }

  /**
   * Unlike the other methods, this one forwards to a differently named method,
   * getPrezzoGiornoSpread, passing emspread before emspreneg.
   */
  @Override
  public double getEmspread(double emspread, double emspreneg)
  {
    return tipoFlat.getPrezzoGiornoSpread(emspread, emspreneg);
  }
  
}
