/*
 * Holds one commercial offer's code and the calendar id it uses; the offer code is its record key.
 */
package biz.pelvadex.prebilling.model.calendar;

public class DefaultOffertaCommerciale implements OffertaCommerciale {
    private final String codiceOfferta;
    private final String calendarId;

    public DefaultOffertaCommerciale(String codiceOfferta, String calendarId) {
        this.codiceOfferta = codiceOfferta;
        this.calendarId = calendarId;
    }

    @Override
    public String getKey() {
        return this.codiceOfferta;
    }

    @Override
    public String getCalendarId() {
        return this.calendarId;
    }

}
