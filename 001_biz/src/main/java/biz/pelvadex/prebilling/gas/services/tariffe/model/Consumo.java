/*
 * Holds one dated gas consumption value with its meter and converter readings, plus the optional
 * identifier and states from BasicIdFlussoGas. The two shorter constructors chain down to the full
 * one and fill in defaults. Consumption and both readings stay mutable, so DettaglioGiorno can
 * adjust its copy after creation, while date, type and flow never change.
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
    private final String tipo;
    private final String flusso;

    public Consumo(Date dataMisura, double valore, String flusso) {
        // Defaults are zero for both readings, no converter and an empty type; the next
        // constructor then sets the identifier and both states to null.
        this(dataMisura, valore, 0, 0, false, "", flusso);
    }

    public Consumo(Date dataMisura, double consumo, double segnanteMis, double segnanteConv,
            boolean convertitore, String tipo, String flusso) {
        this(null, dataMisura, consumo, segnanteMis, segnanteConv, null, null, convertitore, tipo, flusso);
    }

    public Consumo(String idFlusso, Date dataMisura, double consumo, double segnanteMis, double segnanteConv,
            StatoMisure statoMisura, StatoMisure statoTariffa, boolean convertitore, String tipo, String flusso) {
        super(idFlusso, statoMisura, statoTariffa);
        this.dataMisura = dataMisura;
        this.consumo = consumo;
        this.segnanteMisuratore = segnanteMis;
        this.segnanteConvertitore = segnanteConv;
        this.convertitore = convertitore;
        this.tipo = tipo;
        this.flusso = flusso;
    }

    @Override
    public Date getDataMisura() {
        return this.dataMisura;
    }

    public double getValore() {
        return this.consumo;
    }

    /**
     * Adds to the current value instead of replacing it: a value of 10 followed by
     * addConsumo(-2.5) gives 7.5, which getValore then returns.
     */
    public void addConsumo(double valore) {
        this.consumo += valore;
    }

    public double getSegnanteMisuratore() {
        return this.segnanteMisuratore;
    }

    public double getSegnanteConvertitore() {
        return this.segnanteConvertitore;
    }

    public boolean isConvertitore() {
        return this.convertitore;
    }

    public void setSegnanteMis(double valore) {
        this.segnanteMisuratore = valore;
    }

    public void setSegnanteConv(double valore) {
        this.segnanteConvertitore = valore;
    }

    public String getTipo() {
        return this.tipo;
    }

    public String getFlusso() {
        return this.flusso;
    }
}
