/*
 * Consumption record holding a date, a value, two segnanti, a converter flag and a tipo, plus the
 * id and StatoMisure inherited from BasicIdFlussoGas. Only the date is final. The value grows
 * through addConsumo, and both segnanti can be overwritten, so any holder of the same instance
 * sees these changes.
 */
package biz.pelvadex.prebilling.gas.services.tariffe.model;

import biz.pelvadex.prebilling.common.model.StatoMisure;

import java.util.Date;

public class Consumo extends BasicIdFlussoGas implements FlussoMisura {

  private final Date dataMisura;
  private double consumo;
  private double segnanteConvertitore;
  private double segnanteMisuratore;
  private boolean convertitore;
  private String tipo;

  public Consumo(Date dataMisura, double consumo) {
    // Shortest form: both segnanti are zero, the converter flag is false and tipo is blank.
    this(dataMisura, consumo, 0, 0, false, "");
  }

  public Consumo(Date dataMisura, double consumo, double segnanteMisuratore,
                 double segnanteConvertitore, boolean convertitore, String tipoLettura) {
    // Without an explicit id, the record gets a null id and a null StatoMisure.
    this(null, dataMisura, consumo, segnanteMisuratore, segnanteConvertitore, null, convertitore, tipoLettura);
  }
  
  public Consumo(String id, Date dataMisura, double consumo, double segnanteMisuratore,
                 double segnanteConvertitore, StatoMisure statoMisura, boolean convertitore, String tipo) {
    super(id, statoMisura);
    this.dataMisura = dataMisura;
    this.consumo = consumo;
    this.segnanteMisuratore = segnanteMisuratore;
    this.segnanteConvertitore = segnanteConvertitore;
    this.convertitore = convertitore;
    this.tipo = tipo;
  }

  @Override
  public Date getDataMisura() {
    return dataMisura;
  }

  public double getValore() {
    return consumo;
  }

  /**
   * Adds valore to the running consumption: 10 plus 2.5 gives 12.5, and a negative valore lowers
   * it.
   */
  public void addConsumo(double valore) {
    this.consumo += valore;
  }

  public double getSegnanteMisuratore() {
    return segnanteMisuratore;
  }

  public double getSegnanteConvertitore() {
    return segnanteConvertitore;
  }

  public boolean isConvertitore() {
    return convertitore;
  }

  public void setSegnanteMis(double segnanteMis) {
    this.segnanteMisuratore = segnanteMis;
  }

  public void setSegnanteConv(double segnanteConv) {
    this.segnanteConvertitore = segnanteConv;
  }

  public String getTipo() {
    return tipo;
  }

}
