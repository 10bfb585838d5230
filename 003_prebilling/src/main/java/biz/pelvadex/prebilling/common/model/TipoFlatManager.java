/*
 * Strategy contract for the flat billing types: TipoFlat holds one implementation per constant and
 * forwards each call to it. An implementation may throw for calls that have no meaning for its
 * type, as SpreadManager does, so callers test isSpread first.
 */
package biz.pelvadex.prebilling.common.model;

import biz.pelvadex.prebilling.common.dao.MultipuntoOption;

import java.util.List;

interface TipoFlatManager {

    double getConsumoEfficace(double consumoReale, double consumoFlat, double emtaruni, double cdindneg);

    double getEmspread(Contratto contratto, double consumoTotaleFixingSwap, List<MultipuntoOption> opzioniFixingSwap);

    double getCostoGiorno(double consumo, double prezzoGiorno, double costoGiornoFlat, int nCifre);

    boolean isFixing();

    boolean isApplicable(double consumoReale);

    boolean isMissingSbil(Contratto contratto);

    /**
     * TipoFlat can fill emspread and emspreneg from the contract before calling this.
     */
    double getPrezzoGiornoSpread(double emspread, double emspreneg);

    double getConsumoTariffa(double consumoReale, double consumoEfficace);

    String getCodiceIndiceEnergetico(Contratto contratto);

    double getPrezzo(double reale, double flat, double spread, double consumoReale, double consumoFlat);

    double getConsumoTotale(double reale, double flat);

    double getQtMisura(double valoreEffettivo, double valore);

    boolean isSpread();

    void accept(TipoFlatVisitor visitor);

}
