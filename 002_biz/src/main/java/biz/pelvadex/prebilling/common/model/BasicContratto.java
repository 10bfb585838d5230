/*
 * Contract base that adds a code and a reseller to the dates held by DateContrattuali. The code
 * doubles as the KeyRecord key, so records looked up through getKey are matched by code alone.
 */
package biz.pelvadex.prebilling.common.model;

import java.util.Date;

import org.lanbenex.pelvadex.structures.KeyRecord;

public class BasicContratto extends DateContrattuali implements KeyRecord<String> {

    private final String codice;
    private final String reseller;
    
    public BasicContratto(String codice,
                          String reseller,
                          Date dataInizio,
                          Date dataFine,
                          Date dataValidita,
                          Date dataSospensione) {
        // The superclass fills in defaults when the start or end date is null.
        super(dataInizio, dataFine, dataValidita, dataSospensione);
        this.codice = codice;
        this.reseller = reseller;
    }
    

    @Override
    public String getKey() {
        return this.codice;
    }
    
    
    public String getCodice() {
        return codice;
    }
    
    
    public String getReseller() {
        return this.reseller;
    }

}
