/*
 * Strategy behind TipoFlat.RESIDUO_NEGATIVO_SPREAD: it measures the shortfall below the flat
 * quantity as a positive amount and prices it at the supplied spread. It draws the daily spread
 * price from emspreneg rather than emspread. It sends visitors to visitResiduoNegativo, so a
 * visitor sees it as RESIDUO_NEGATIVO.
 */
package biz.pelvadex.prebilling.common.model;

import biz.pelvadex.prebilling.common.dao.MultipuntoOption;

import java.util.List;

import org.lanbenex.pelvadex.tools.MathUtils;

class ResiduoNegativoSpreadManager implements TipoFlatManager {

    /**
     * Unlike ResiduoNegativoManager the sign is positive: flat 100 against real 80 gives 20, and
     * real 120 gives 0.
     */
    @Override
    public double getConsumoEfficace(double consumoReale,
            double consumoFlat, double emtaruni, double cdindneg) {
        return Math.max(0, consumoFlat - consumoReale);
    }

    @Override
    public double getConsumoTariffa(double consumoReale, double consumoEfficace) {
        return consumoEfficace;
    }

    /**
     * Returns the spread argument whatever the prices or quantities are.
     */
    @Override
    public double getPrezzo(double reale, double flat, double spread,
            double consumoReale, double consumoFlat) {
        return spread;
    }

    @Override
    public double getConsumoTotale(double reale, double flat) {
        return reale;
    }

    @Override
    public double getQtMisura(double valoreEffettivo, double valore) {
        return valore;
    }

    @Override
    public boolean isSpread() {
        // Stays false; only SpreadManager and IgnoreManager report true.
        return false;
    }

    @Override
    public String getCodiceIndiceEnergetico(Contratto contratto) {
        return contratto.getCodIndiceEnergetico();
    }

    /**
     * Returns the second argument; TipoFlat.getPrezzoGiornoSpread(Contratto) fills it from
     * getEmspreneg, so this type uses the negative spread.
     */
    @Override
    public double getPrezzoGiornoSpread(double emspread, double emspreneg) {
        return emspreneg;
    }

    @Override
    public boolean isMissingSbil(Contratto contratto) {
        return false;
    }

    @Override
    public boolean isApplicable(double consumoReale) {
        if (consumoReale > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isFixing() {
        return false;
    }

    @Override
    public double getCostoGiorno(double consumo, double prezzoGiorno, double costoGiornoFlat, int nCifre) {
        return MathUtils.round(consumo * prezzoGiorno, nCifre);
    }

    @Override
    public double getEmspread(Contratto contratto, double consumoTotaleFixingSwap,
            List<MultipuntoOption> opzioniFixingSwap) {
        return contratto.getEmspread();
    }

    @Override
    public void accept(TipoFlatVisitor visitor) {
        visitor.visitResiduoNegativo();
    }

}
