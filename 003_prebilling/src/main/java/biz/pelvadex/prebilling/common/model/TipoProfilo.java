/*
 * Profile types, each dispatching visitors through its own TipoProfiloManager.
 */
package biz.pelvadex.prebilling.common.model;

public enum TipoProfilo {

    ANNUALE(new AnnualeManager()),
    GIORNALIERO(new GiornalieroManager()),
    ORARIO(new OrarioManager()),
    MENSILE(new MensileManager());

    private final TipoProfiloManager manager;
    
    private TipoProfilo(TipoProfiloManager manager) {
        this.manager = manager;
    }
    /**
     * Maps a position to its constant by declaration order, so 2 gives ORARIO; values outside 0 to
     * 3 throw ArrayIndexOutOfBoundsException.
     */
    public static TipoProfilo valueOf(int ordinal) {
        return values()[ordinal];
    }
    public void accept(TipoProfiloVisitor visitor) {
        manager.accept(visitor);
    }
    
}
