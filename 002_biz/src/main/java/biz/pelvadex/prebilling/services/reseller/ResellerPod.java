/*
 * Immutable record linking a codicePod to an azienda from the date inizio. getKey returns
 * codicePod, so in a ResellerPodMap every entry for the same POD shares one key and is told apart
 * by inizio.
 */
package biz.pelvadex.prebilling.services.reseller;

import java.util.Date;

import org.lanbenex.pelvadex.structures.KeyRecord;

public class ResellerPod implements KeyRecord<String> {
    
    // fields
    private final String codicePod;
    private final Date inizio;
    private final String azienda;
    
    // constructors
    public ResellerPod(String codicePod, Date inizio, String azienda) {
        this.codicePod = codicePod;
        this.inizio = inizio;
        this.azienda = azienda;
    }
    
    // methods
    @Override
    public String getKey() {
        return codicePod;
    }

    public String getCodicePod() {
        return codicePod;
    }

    public Date getInizio() {
        return inizio;
    }

    public String getAzienda() {
        return azienda;
    }

}
