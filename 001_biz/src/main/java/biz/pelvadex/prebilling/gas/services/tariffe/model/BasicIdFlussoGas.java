/*
 * Adds two final StatoMisure values, one for the measurement and one for the tariff, to the
 * identifier kept by BasicIdFlusso; all three are fixed at construction.
 */
package biz.pelvadex.prebilling.gas.services.tariffe.model;

import biz.pelvadex.prebilling.common.model.BasicIdFlusso;
import biz.pelvadex.prebilling.common.model.StatoMisure;

public class BasicIdFlussoGas extends BasicIdFlusso implements IdFlussoGas {

    private final StatoMisure statoMisura;
    private final StatoMisure statoTariffa;

    /**
     * Either state may be null, and Consumo's two shorter constructors pass null for both.
     */
    public BasicIdFlussoGas(String idFlusso, StatoMisure statoMisura, StatoMisure statoTariffa) {
        super(idFlusso);
        this.statoMisura = statoMisura;
        this.statoTariffa = statoTariffa;
    }

    @Override
    public StatoMisure getStatoMisura() {
        return this.statoMisura;
    }

    public StatoMisure getStatoTariffa() {
        return this.statoTariffa;
    }
}
