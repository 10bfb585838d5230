/*
 * Carries one pod's energy for a single day, as hourly and band arrays with a record type, and is
 * keyed by pod code and day so records can be indexed and found by that pair.
 */
package biz.pelvadex.prebilling.model.misure;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.lanbenex.pelvadex.structures.KeyRecord;

public class Mno2GE implements KeyRecord<String> {

    /**
     * SimpleDateFormat keeps mutable state, so getKey formats with a clone rather than with this
     * shared instance.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

    private final String codicePod;
    private final Date data;
    private final String tipoRecord;
    private final Double[] energiaOraria;
    private final Double[] energiaFascia;

    public Mno2GE(String codicePod, Date data, String tipoRecord, Double[] energia, Double[] energiaFascia) {
        this.codicePod = codicePod;
        this.data = data;
        this.tipoRecord = tipoRecord;
        this.energiaOraria = energia;
        this.energiaFascia = energiaFascia;
    }

    public Date getData() {
        return this.data;
    }

    public Double[] getEnergiaOraria() {
        return this.energiaOraria;
    }

    /**
     * @return the energiaFascia
     */
    public Double[] getEnergiaFascia() {
        return this.energiaFascia;
    }

    @Override
    public String getKey() {
        return getKey(this.codicePod, this.data);
    }

    /**
     * Static so callers can build the same key without an instance; pod code "P1" gives "P1|"
     * followed by the day as yyyyMMdd.
     */
    public static String getKey(String codicePod, Date data) {
        return new StringBuilder().append(codicePod).append("|").append(((DateFormat) DATE_FORMAT.clone()).format(data)).toString();
    }

    public String getTipoRecord() {
        return this.tipoRecord;
    }

}
