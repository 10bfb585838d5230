/*
 * Strategy behind TipoFlat.RESIDUO_NEGATIVO_MINORITARIO; it matches ResiduoNegativoManager in
 * every method except getPrezzo and the visitor call. Between the two classes, the shortfall is
 * priced at whichever of the real and flat prices is lower, each class covering one side.
 */
package biz.pelvadex.prebilling.common.model;

import biz.pelvadex.prebilling.common.dao.MultipuntoOption;

import java.util.List;

import org.lanbenex.pelvadex.tools.MathUtils;
import org.lanbenex.pelvadex.tools.StringUtils;

class ResiduoNegativoMinoritarioManager implements TipoFlatManager {

    /**
     * Same clamping as the plain negative residue: real 80 against flat 100 gives -20, and any
     * surplus gives 0.
     */
    @Override
    public double getConsumoEfficace(double consumoReale,
            double consumoFlat, double emtaruni, double cdindneg) {
        return Math.min(0, consumoReale - consumoFlat);
    }

    @Override
    public double getConsumoTariffa(double consumoReale, double consumoEfficace) {
        return consumoEfficace;
    }

    /**
     * Returns the real price only when consumption is below flat and the real price is below the
     * flat price. For example, 80 under 100 with 0.10 against 0.12 gives 0.10. Equal prices give 0
     * here and in ResiduoNegativoManager alike.
     */
    @Override
    public double getPrezzo(double reale, double flat, double spread,
            double consumoReale, double consumoFlat) {
        return consumoReale < consumoFlat && reale < flat ? reale : 0;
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
        return false;
    }

    @Override
    public double getPrezzoGiornoSpread(double emspread, double emspreneg) {
        return emspread;
    }

    @Override
    public String getCodiceIndiceEnergetico(Contratto contratto) {
        return contratto.getCdindneg();
    }

    /**
     * Treats an empty cdindneg, or the exact string "0", as a missing index, as
     * ResiduoNegativoManager does.
     */
    @Override
    public boolean isMissingSbil(Contratto contratto) {
        String cdindneg = contratto.getCdindneg();
        if (StringUtils.isEmpty(cdindneg) || cdindneg.equals("0")) {
            return true;
        } else {
            return false;
        }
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
        visitor.visitResiduoNegativoMinoritario();
    }

}
