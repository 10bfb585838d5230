package biz.pelvadex.prebilling.model.calendar;

import org.lanbenex.pelvadex.structures.KeyRecord;

/**
 * Keyed record of an offer that also names its calendar id.
 */
public interface OffertaCommerciale extends KeyRecord<String> {
    String getCalendarId();
}
