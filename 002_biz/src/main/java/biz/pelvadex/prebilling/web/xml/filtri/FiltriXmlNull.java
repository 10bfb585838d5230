/*
 * Filter with no restrictions: an empty flow set, empty strings, stato 0, and dates from the epoch
 * to CalendarTools.getEndOfTime(). statoEsportazione is "0" here, whereas FiltriXmlDefault
 * defaults it to an empty string. The collection and date getters build a new object on each call.
 */
package biz.pelvadex.prebilling.web.xml.filtri;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.CalendarTools;

public class FiltriXmlNull implements FiltriXml {
	public FiltriXmlNull() { }

	@Override public Set<String> getFlussi() { return new HashSet<>(); }
	@Override public String getRaccolta() { return ""; }
	@Override public int getStato() { return 0; }
	@Override public String getStatoEsportazione() { return "0"; }
	@Override public Date getDataInizio() { return new Date(0L); }
	@Override public Date getDataFine() { return CalendarTools.getEndOfTime(); }
	@Override public String getPod() { return ""; }
}
