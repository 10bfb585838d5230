/*
 * Enumerates the flat billing types, each bound to one TipoFlatManager strategy created once with
 * the constant. Almost every method forwards its arguments unchanged to that strategy, so a
 * constant's behaviour lives in its manager class. Only isFlat and isFixingSwap decide by
 * identity. One manager instance serves every caller of its constant; the managers shown hold no
 * fields, so that sharing carries no state.
 */
package biz.pelvadex.prebilling.common.model;

import biz.pelvadex.prebilling.common.dao.MultipuntoOption;

import java.util.List;

public enum TipoFlat {
    NON_FLAT(new NonFlatManager()),
    FLAT(new FlatManager()),
    RESIDUO(new ResiduoFlatManager()),
    RESIDUO_POSITIVO(new ResiduoPositivoManager()),
    RESIDUO_NEGATIVO(new ResiduoNegativoManager()),
    SPREAD(new SpreadManager()),
    RESIDUO_NEGATIVO_MINORITARIO(new ResiduoNegativoMinoritarioManager()),
    RESIDUO_POSITIVO_SPREAD(new ResiduoPositivoSpreadManager()),
    RESIDUO_NEGATIVO_SPREAD(new ResiduoNegativoSpreadManager()),
    FLAT_VARIABILE(new FlatVariableManager()),
    MULTIPLO(new MultiploManager()),
    IGNORE(new IgnoreManager()),
    FIXING_SWAP(new FixingSwapManager()),
    FIXING_BANDE(new FixingBandeManager());
    
    /**
     * Set once in the constructor and never reassigned. Calls on SPREAD throw for most methods
     * because SpreadManager does.
     */
    private TipoFlatManager manager;
    
    private TipoFlat(TipoFlatManager manager) {
        this.manager = manager;
    }
    public double getConsumoEfficace(double consumoReale, double consumoFlat, double emtaruni, double cdindneg) {
        return manager.getConsumoEfficace(consumoReale, consumoFlat, emtaruni, cdindneg);
    }
    public boolean isSpread() {
        return manager.isSpread();
    }
    public double getQtMisura(double valoreEffettivo, double valore) {
        return manager.getQtMisura(valoreEffettivo, valore);
    }
    public double getConsumoTotale(double reale, double flat) {
        return manager.getConsumoTotale(reale, flat);
    }
    public double getConsumoTariffa(double consumoReale, double consumoEfficace) {
        return manager.getConsumoTariffa(consumoReale, consumoEfficace);
    }
    public double getPrezzo(double reale, double flat, double spread, double consumoReale, double consumoFlat) {
        return manager.getPrezzo(reale, flat, spread, consumoReale, consumoFlat);
    }
    public String getCodiceIndiceEnergetico(Contratto contratto) {
        return manager.getCodiceIndiceEnergetico(contratto);
    }
    /**
     * Reads emspread and emspreneg from the contract and lets the strategy choose:
     * RESIDUO_NEGATIVO_SPREAD returns emspreneg, and RESIDUO_POSITIVO_SPREAD returns emspread.
     */
    public double getPrezzoGiornoSpread(Contratto contratto) {
        double emspread = contratto.getEmspread();
        double emspreneg = contratto.getEmspreneg();
        return manager.getPrezzoGiornoSpread(emspread, emspreneg);
    }

    public double getPrezzoGiornoSpread(double emspread, double emspreneg) {
        return manager.getPrezzoGiornoSpread(emspread, emspreneg);
    }

    public boolean isMissingSbil(Contratto contratto) {
        return manager.isMissingSbil(contratto);
    }
    public boolean isApplicable(double consumoReale) {
        return manager.isApplicable(consumoReale);
    }
    public boolean isFixing() {
        return manager.isFixing();
    }
    /**
     * The manager picks the visit method, and two constants may share one: RESIDUO_POSITIVO and
     * RESIDUO_POSITIVO_SPREAD both reach visitResiduoPositivo, while SPREAD throws.
     */
    public void accept(TipoFlatVisitor visitor) {
        manager.accept(visitor);
    }
    public double getCostoGiorno(double consumo, double prezzoGiorno, double costoGiornoFlat, int nCifre) {
        return manager.getCostoGiorno(consumo, prezzoGiorno, costoGiornoFlat, nCifre);
    }
    /**
     * Compares identity, not manager behaviour, so FLAT_VARIABILE and the residue types return
     * false.
     */
    public boolean isFlat() {
        return this.equals(FLAT);
    }
    public double getEmspread(Contratto contratto, double consumoTotaleFixingSwap,
            List<MultipuntoOption> opzioniFixingSwap) {
        return manager.getEmspread(contratto, consumoTotaleFixingSwap, opzioniFixingSwap);
    }
    /**
     * True only for FIXING_SWAP; FIXING_BANDE returns false here, whatever its manager's isFixing
     * reports.
     */
    public boolean isFixingSwap() {
        return this.equals(FIXING_SWAP);
    }
    
}
