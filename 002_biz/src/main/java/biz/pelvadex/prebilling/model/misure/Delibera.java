/*
 * Lists the supported resolutions, each bound to a DeliberaManager. The constants only forward
 * type, file-name and resolution-65 queries to that manager.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.prebilling.services.xml.TipoFlusso;

public enum Delibera {
    D65(new D65DeliberaManager()),
    D479(new D479DeliberaManager());

    private final DeliberaManager manager;

    private Delibera(DeliberaManager manager) {
        this.manager = manager;
    }
    
    /**
     * Prefixes "D" to the text and looks up the constant, so "65" gives D65. Any other text, null
     * included since it becomes "Dnull", falls back to D479.
     */
    public static Delibera build(String value){
        Delibera delibera;
        try {
            delibera = valueOf(new StringBuilder("D").append(value).toString()); 
        } catch (Exception exc) {
            delibera = D479;
        }          
        return delibera; 
    }
    
    public boolean isDelibera65() {
        return manager.isDelibera65();
    }

    public String getTipo(TipoFlusso tipo) {
        return manager.getTipo(tipo);
    }

    public String getFileName(String pivaDistr, String pivaDisp, TipoFlusso tipo, String timestamp, String regime,
            String codContrDisp, String annoMese, int numeroFile) {
        return manager.getFileName(pivaDistr, pivaDisp, tipo, timestamp, regime, codContrDisp, annoMese, numeroFile);
    }

}
