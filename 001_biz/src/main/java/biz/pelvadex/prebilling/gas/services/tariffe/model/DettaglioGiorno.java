/*
 * Wraps a private copy of a Consumo for one day and attaches an effective consumption, a price and
 * a cost to it. Changes to consumption and readings reach only that copy, never the Consumo the
 * caller passed in.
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
     * The copy keeps only date, value and flow, so readings, converter flag, type, identifier and
     * states take the defaults of the three-argument constructor.
     */
    private static Consumo cloneConsumo(Consumo master) {
        Date data = master.getDataMisura();
        double valore = master.getValore();
        String flusso = master.getFlusso();
        return new Consumo(data, valore, flusso);
    }

    public Date getDataMisura() {
        return this.consumo.getDataMisura();
    }

    public double getConsumo() {
        return this.consumo.getValore();
    }

    public void addConsumo(double scarto) {
        this.consumo.addConsumo(scarto);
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

    public void setSegnanteMis(double segnante) {
        this.consumo.setSegnanteMis(segnante);
    }

    public void setSegnanteConv(double segnanteConv) {
        this.consumo.setSegnanteConv(segnanteConv);
    }

    /**
     * The new detail copies the current consumption, including any addConsumo changes, but its
     * effective consumption, price and cost start at zero.
     */
    public DettaglioGiorno cloneDettaglio() {
        return new DettaglioGiorno(this.consumo);
    }
}
