/*
 * Checks that CurvaIndiciMensile.multiply scales each quarter-hour index of a month by that
 * quarter's reading. A June curve is filled with 30 days of 96 quarters whose indexes follow the
 * hour. A RilMese holds readings that grow with day and quarter. After multiply, the test samples
 * prices on the first and last day.
 */
package biz.pelvadex.prebilling.model;

import biz.pelvadex.prebilling.model.indici.CurvaIndiciGiornaliera;
import biz.pelvadex.prebilling.model.indici.CurvaIndiciMensile;
import biz.pelvadex.prebilling.model.indici.IndiceQuartorario;
import biz.pelvadex.prebilling.model.indici.InvalidCurvaIndiciException;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.misure.RilQuarto;
import biz.pelvadex.prebilling.services.HelperTest;

import java.util.Date;

import junit.framework.TestCase;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.DaysOfMonthIterator;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;

public class CurvaIndiciMensileTest extends TestCase {
	
	public void testMultiply() throws InvalidCurvaIndiciException, InvalidCurvaRilevazioniException {
		CurvaIndiciMensile curva = new CurvaIndiciMensile(2017, Month.JUNE);
		for (int giorno = 1; giorno <= 30; giorno++) {
			Date data = CalendarTools.getDate(2016, Month.JUNE, giorno);
			CurvaIndiciGiornaliera curvaGiorno = new CurvaIndiciGiornaliera(data);
			for (int quarto = 0; quarto < 96; quarto++) {
				// The four quarters of an hour share its index, ora % 3 * 100, so 100, 200, 0,
				// repeating.
				int ora = quarto / 4 + 1;
				curvaGiorno.add(new IndiceQuartorario(1, 2, data, quarto, ora % 3 * 100));
			}
			curva.add(curvaGiorno);
		}
		RilMese rilMese = new RilMese(null, 2016, Month.JUNE, null);
		// The iterator yields June's days 1 to 30, matching the 30 index days built above.
		DaysOfMonthIterator iterator = new DaysOfMonthIterator(2016, Month.JUNE);
		PelvadexCalendar calendar = new PelvadexCalendar(2016, Month.JUNE);
		while (iterator.hasNext()) {
			int giorno = iterator.next();
			calendar.setGiorno(giorno);
			Date date = calendar.getDate();
			RilGiorno rilGiorno = new RilGiorno(date);
			for (int quarto = 0; quarto < 96; quarto++) {
				// Every argument after the quarter is a multiple of giorno * quarto, so quarter 0
				// always reads zero.
				RilQuarto rilQuarto = HelperTest.createRilQuarto(quarto, giorno * quarto, 
						giorno * quarto * 2, giorno * quarto * 2, giorno * quarto * 2);
				rilGiorno.add(rilQuarto);
			}
			rilMese.add(rilGiorno);
		}
		// Each quarter is weighted by giorno * quarto. Day 1, quarter 1 (hour 1): 100 * 1 = 100.
		// Quarter 5 (hour 2): 200 * 5 = 1000. Quarter 8 (hour 3) has index 0. Quarter 87 (hour 22):
		// 100 * 87 = 8700. Quarter 91 (hour 23): 200 * 91 = 18200. Day 30 is day 1 times 30.
		curva.multiply(rilMese);
		// curva.get(0) is day 1 and get(29) is day 30; prices are compared within 1e-6.
		assertEquals(100.0, curva.get(0).get(1).getPrezzo(), 0.000001);
		assertEquals(1000.0, curva.get(0).get(5).getPrezzo(), 0.000001);
		assertEquals(0.0, curva.get(0).get(8).getPrezzo(), 0.000001);
		assertEquals(8700.0, curva.get(0).get(87).getPrezzo(), 0.000001);
		assertEquals(18200.0, curva.get(0).get(91).getPrezzo(), 0.000001);
		// Quarter 95 is hour 24, and 24 % 3 = 0, so the price is zero whatever the reading.
		assertEquals(0.0, curva.get(0).get(95).getPrezzo(), 0.000001);
		assertEquals(3000.0, curva.get(29).get(1).getPrezzo(), 0.000001);
		assertEquals(30000.0, curva.get(29).get(5).getPrezzo(), 0.000001);
		// Day 30, quarter 91: 200 * 30 * 91 = 546000.
		assertEquals(546000.0, curva.get(29).get(91).getPrezzo(), 0.000001);
	}
}
