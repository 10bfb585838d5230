/*
 * Per-day tariff line built on a private copy of a Consumo. It also holds the effective
 * consumption, price and cost, which are filled in later through the setters. Changes to its
 * consumption never reach the Consumo it was built from.
 */
package biz.pelvadex.prebilling.gas.services.tariffe.model;

import java.util.Date;

public class DettaglioGiorno {

  private final Consumo consumo;
  private double consumoEfficace;
  private double prezzo;
  private double costo;

  public DettaglioGiorno(Consumo consumo) {
    this.consumo = cloneConsumo(consumo);
  }

  /**
   * Copies only the date and the value. Segnanti, converter flag, tipo, id and StatoMisure fall
   * back to the defaults of the short Consumo constructor.
   */
  private static Consumo cloneConsumo(Consumo master) {
    Date data = master.getDataMisura();
    double valore = master.getValore();
    return new Consumo(data, valore);
  }

  public Date getDataMisura() {
    return this.consumo.getDataMisura();
  }

  public double getConsumo() {
    return this.consumo.getValore();
  }

  public void addConsumo(double scarto) {
    consumo.addConsumo(scarto);
  }

  public double getConsumoEfficace() {
    return consumoEfficace;
  }

  public void setConsumoEfficace(double consumoEfficace) {
    this.consumoEfficace = consumoEfficace;
  }

  public double getPrezzo() {
    return prezzo;
  }

  public void setPrezzo(double prezzo) {
    this.prezzo = prezzo;
  }

  public double getCosto() {
    return costo;
  }

  public void setCosto(double costo) {
    this.costo = costo;

  }

  public void setSegnanteMis(double segnanteMis) {
    consumo.setSegnanteMis(segnanteMis);
  }

  public void setSegnanteConv(double segnanteConv) {
    consumo.setSegnanteConv(segnanteConv);
  }

  /**
   * The copy keeps the date and the current consumption. It starts with zero consumoEfficace,
   * prezzo and costo, and with zero segnanti.
   */
  public DettaglioGiorno cloneDettaglio() {
    return new DettaglioGiorno(this.consumo);
  }

}
