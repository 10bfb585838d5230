/*
 * Contract variant that also stores a regime date, which getDataFirstRegime returns.
 */
package biz.pelvadex.prebilling.common.model;

import java.util.Date;

public class RegimeContratto extends BasicContratto {
    
    private final Date dataRegime;

    public RegimeContratto(String codice, String azienda, 
            Date dataInizio, Date dataSospensione, Date dataRegime, String cdconmag) {
        // dataInizio is passed to the superclass twice, with null in the argument position between
        // them.
        super(codice, azienda, dataInizio, null, dataInizio, dataSospensione, cdconmag);
        this.dataRegime = dataRegime;
    }
    
    public Date getDataFirstRegime() {
        return dataRegime;
    }
}
