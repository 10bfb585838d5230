/*
 * Turns a yearly flat consumption into a per-hour value by dividing it by the number of hours
 * counted in the year given at construction.
 */
package biz.pelvadex.prebilling.util;

import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;

public class AnnualEleProfiler implements EleProfiler {
	
	
	private final int oreAnno;

	public AnnualEleProfiler(int anno) {
		Date inizioAnno = CalendarTools.getDate(anno, Month.JANUARY, 1);
		Date nuovoAnno = CalendarTools.getDate(anno + 1, Month.JANUARY, 1);
		oreAnno = CalendarTools.getHours(inizioAnno, nuovoAnno);
	}

	@Override
	public double getConsumoFlatOra(double qtConFla) {
		// Divides the double by the int hour count; for example, oreAnno 8760 and qtConFla 876
		// give 0.1 per hour.
		return qtConFla / oreAnno;
	}

}
