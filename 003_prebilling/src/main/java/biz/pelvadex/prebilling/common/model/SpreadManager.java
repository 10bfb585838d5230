/*
 * Strategy behind TipoFlat.SPREAD, which answers only three questions: isSpread is true, while
 * isMissingSbil and isFixing are false. Every other method, accept included, throws
 * RuntimeException with "not.allowed". Callers must therefore check isSpread before asking for
 * consumption, price, cost or index values, and cannot run a TipoFlatVisitor over SPREAD even
 * though the visitor declares visitSpread.
 */
package biz.pelvadex.prebilling.common.model;

import biz.pelvadex.prebilling.common.dao.MultipuntoOption;

import java.util.List;

class SpreadManager implements TipoFlatManager {

    /**
     * This and the other calculation methods fail unconditionally, whatever the arguments, so no
     * quantity can be derived for this type.
     */
    @Override
    public double getConsumoEfficace(double consumoReale,
            double consumoFlat, double emtaruni, double cdindneg) {
        throw new RuntimeException("not.allowed");
    }

    @Override
    public double getConsumoTariffa(double consumoReale, double consumoEfficace) {
        throw new RuntimeException("not.allowed");
    }

    @Override
    public double getPrezzo(double reale, double flat, double spread,
            double consumoReale, double consumoFlat) {
        throw new RuntimeException("not.allowed");
    }

    @Override
    public double getConsumoTotale(double reale, double flat) {
        throw new RuntimeException("not.allowed");
    }

    @Override
    public double getQtMisura(double totale, double qtMisura) {
        throw new RuntimeException("not.allowed");
    }

    @Override
    public boolean isSpread() {
        // IgnoreManager is the only other manager that reports true.
        return true;
    }

    @Override
    public double getPrezzoGiornoSpread(double emspread, double emspreneg) {
        throw new RuntimeException("not.allowed");
    }

    @Override
    public String getCodiceIndiceEnergetico(Contratto contratto) {
        throw new RuntimeException("not.allowed");
    }

    /**
     * Returns false rather than throwing, so it can be called on SPREAD without a prior isSpread
     * check.
     */
    @Override
    public boolean isMissingSbil(Contratto contratto) {
        return false;
    }

    @Override
    public boolean isApplicable(double consumoReale) {
        throw new RuntimeException("not.allowed");
    }

    @Override
    public boolean isFixing() {
        return false;
    }

    @Override
    public double getCostoGiorno(double consumo, double prezzoGiorno, double costoGiornoFlat, int nCifre) {
        throw new RuntimeException("not.allowed");
    }

    @Override
    public double getEmspread(Contratto contratto, double consumoTotaleFixingSwap,
            List<MultipuntoOption> opzioniFixingSwap) {
        throw new RuntimeException("not.allowed");
    }

    @Override
    public void accept(TipoFlatVisitor visitor) {
        throw new RuntimeException("not.allowed");
    }

}
