/*
 * Holds the four contract dates and fills in open bounds, so callers can compare start and end
 * without null checks. The suspension and validity dates stay nullable.
 */
package biz.pelvadex.prebilling.common.model;

import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;

public class DateContrattuali {

    private final Date dataInizio;
    private final Date dataFine;
    private final Date dataValidita;
    private final Date dataSospensione;

    public DateContrattuali(Date dataInizio, Date dataFine, Date dataValidita, Date dataSospensione) {
        // A null start becomes the epoch (new Date(0)), and a null end becomes
        // CalendarTools.getEndOfTime().
        this.dataInizio = dataInizio == null ? new Date(0) : dataInizio;
        this.dataFine = dataFine == null ? CalendarTools.getEndOfTime() : dataFine;
        this.dataSospensione = dataSospensione;
        this.dataValidita = dataValidita;
    }


    public Date getDataInizio() {
        return dataInizio;
    }
    
    
    public Date getDataFine() {
        return this.dataFine;
    }

    public Date getDataSospensione() {
        return dataSospensione;
    }

    public Date getDataValidita() {
        return this.dataValidita;
    }
}
