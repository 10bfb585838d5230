/*
 * A DefaultIdFlusso built from an id, codicePod and date, which never change. It also carries a
 * codiceAzienda that starts null and is the only mutable field; SetResellerStrategy fills it from
 * the reseller pod map.
 */
package biz.pelvadex.prebilling.services.reseller;

import biz.pelvadex.prebilling.model.misure.DefaultIdFlusso;

import java.util.Date;

public class FlussoReseller extends DefaultIdFlusso {

    private final String codicePod;
    private final Date data;
    private String codiceAzienda;

    public FlussoReseller(String id, String codicePod, Date data) {
        super(id);
        this.codicePod = codicePod;
        this.data = data;
    }

    public String getCodiceAzienda() {
        return codiceAzienda;
    }

    public void setCodiceAzienda(String codiceAzienda) {
        this.codiceAzienda = codiceAzienda;
    }

    public String getCodicePod() {
        return codicePod;
    }

    public Date getData() {
        return data;
    }

}
