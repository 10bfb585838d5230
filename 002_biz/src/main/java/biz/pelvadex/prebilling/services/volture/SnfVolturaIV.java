/*
 * Pairs an Snf with its FlussoInterno voltura and exposes the Snf's pod code as the KeyRecord key.
 * The key is read from the Snf on every call to getKey.
 */
package biz.pelvadex.prebilling.services.volture;

import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.services.volture.model.FlussoInterno;

import org.lanbenex.pelvadex.structures.KeyRecord;

public class SnfVolturaIV implements KeyRecord<String> {
    private final Snf snf;
    private final FlussoInterno voltura;
    
    public SnfVolturaIV (Snf snf, FlussoInterno voltura) {
        this.snf = snf;
        this.voltura =voltura;
    }

    @Override
    public String getKey() {        
        return this.snf.getCodicePod();
    }

    public Snf getSnf() {
        return this.snf;
    }

    
    public FlussoInterno getVoltura() {
        return this.voltura;
    }       
    
}
