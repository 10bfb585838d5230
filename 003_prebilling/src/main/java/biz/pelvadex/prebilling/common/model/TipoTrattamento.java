/*
 * Treatment types, each forwarding visitor dispatch and checkRegime to its own manager.
 * REGIME.checkRegime(true) returns true because RegimeManager passes the flag through.
 */
package biz.pelvadex.prebilling.common.model;

public enum TipoTrattamento {

    BOTH(new BothManager()),
    REGIME(new RegimeManager()),
    NON_REGIME(new NonregimeManager());

    private final TrattamentoManager manager;

    private TipoTrattamento(TrattamentoManager manager) {
        this.manager = manager;
    }

    public void accept(TrattamentoVisitor visitor) {
        manager.accept(visitor);
    }

    public boolean checkRegime(boolean regime) {
        return manager.checkRegime(regime);
    }
}
