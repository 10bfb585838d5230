/*
 * Pairs two dates, dataReale and dataRical, and returns dataReale as its KeyRecord key, so
 * dataRical plays no part in keying. Both dates are stored as given, with no copy or null check.
 */
package biz.pelvadex.prebilling.dao;

import java.util.Date;

import org.lanbenex.pelvadex.structures.KeyRecord;

public class Ricalendarizzazione implements KeyRecord<Date> {
    private final Date dataReale;
    private final Date dataRical;
    public Ricalendarizzazione(Date dataReale, Date dataRical) {
        this.dataReale = dataReale;
        this.dataRical = dataRical;
    }
    public Date getDataReale() {
        return dataReale;
    }
    public Date getDataRical() {
        return dataRical;
    }
    @Override
    public Date getKey() {
        return dataReale;
    }
}
