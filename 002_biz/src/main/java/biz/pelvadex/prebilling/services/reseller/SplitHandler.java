/*
 * Contract for one data set in the split run: list its months, partition a month's records by
 * prefix, and process one month and prefix on the shared status.
 */
package biz.pelvadex.prebilling.services.reseller;

import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.web.xml.Partition;

import java.util.List;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;

interface SplitHandler {
    public List<PelvadexCalendar> getMonths();
    
    public List<Partition> getPrefixes(PelvadexCalendar month, String prefix,
            int prefixLength);
    public void execute(PelvadexCalendar month, String prefix, ServiceStatus status);
}
