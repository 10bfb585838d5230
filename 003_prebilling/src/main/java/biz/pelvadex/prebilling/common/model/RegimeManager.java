/*
 * Strategy behind TipoTrattamento.REGIME: accept calls visitRegime, and checkRegime returns its
 * argument unchanged, so true yields true.
 */
package biz.pelvadex.prebilling.common.model;

class RegimeManager implements TrattamentoManager {

    @Override
    public void accept(TrattamentoVisitor visitor) {
        visitor.visitRegime();
    }

    @Override
    public boolean checkRegime(boolean regime) {
        return regime;
    }

}
