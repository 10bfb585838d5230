/*
 * Contract used for regime records. It has no end date, so the superclass sets the end of time,
 * and its start date also serves as the validity date.
 */
package biz.pelvadex.prebilling.common.model;

import java.util.Date;

public class RegimeContratto extends BasicContratto {

    private final Date dataRegime;

    public RegimeContratto(String codice, String azienda, Date dataInizio, Date dataSospensione, Date dataRegime) {
        super(codice, azienda, dataInizio, null, dataInizio, dataSospensione);
        this.dataRegime = dataRegime;
    }

    public Date getDataFirstRegime() {
        return dataRegime;
    }
}
