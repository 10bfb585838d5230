/*
 * Holds a tariff value with the real consumption and total cost it relates to. Only the value can
 * change after construction; consumption and cost stay fixed.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

public class AbstractTariffa {
    private double valore;
    private final double consumoReale;
    private final double costoTotale;

    public AbstractTariffa(double valore, double consumoReale, double costoTotale) {
        this.valore = valore;
        this.consumoReale = consumoReale;
        this.costoTotale = costoTotale;
    }

    public void setValore(double valore) {
        this.valore = valore;
    }

    public double getValore() {
        return valore;
    }

    public double getConsumoReale() {
        return consumoReale;
    }

    public double getCostoTotale() {
        return costoTotale;
    }

}
