package biz.pelvadex.prebilling.model;

import biz.pelvadex.prebilling.model.indici.CurvaIndiciGiornaliera;
import biz.pelvadex.prebilling.model.indici.CurvaIndiciMensile;
import biz.pelvadex.prebilling.model.indici.IndiceOrario;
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
			for (int ora = 1; ora <= 24; ora++) {
				// The index is ora % 3 * 100, so 100, 200, 0, repeating.
				curvaGiorno.add(new IndiceOrario(1, 2, data, ora, ora % 3 * 100));
			}
			curva.add(curvaGiorno);
		}
		RilMese rilMese = new RilMese(null, 2016, Month.JUNE, null);
		DaysOfMonthIterator iterator = new DaysOfMonthIterator(2016, Month.JUNE);
		PelvadexCalendar calendar = new PelvadexCalendar(2016, Month.JUNE);
		while (iterator.hasNext()) {
			int giorno = iterator.next();
			calendar.setGiorno(giorno);
			Date date = calendar.getDate();
			RilGiorno rilGiorno = new RilGiorno(date);
			for (int quarto = 0; quarto < 96; quarto++) {
				RilQuarto rilQuarto = HelperTest.createRilQuarto(quarto, giorno * quarto, 
						giorno * quarto * 2, giorno * quarto * 2, giorno * quarto * 2);
				rilGiorno.add(rilQuarto);
			}
			rilMese.add(rilGiorno);
		}
		// Each hour is weighted by the sum of giorno * quarto over its four quarters. Day 1, hour
		// 1: index 100 * (0+1+2+3) = 600. Hour 2: 200 * (4+5+6+7) = 4400. Hour 22: 100 * 342 =
		// 34200. Hour 23: 200 * 358 = 71600. Hour 24 has index 0. Day 30 is day 1 times 30.
		curva.multiply(rilMese);
		assertEquals(600.0, curva.get(0).get(0).getPrezzo(), 0.000001);
		assertEquals(4400.0, curva.get(0).get(1).getPrezzo(), 0.000001);
		assertEquals(0.0, curva.get(0).get(2).getPrezzo(), 0.000001);
		assertEquals(34200.0, curva.get(0).get(21).getPrezzo(), 0.000001);
		assertEquals(71600.0, curva.get(0).get(22).getPrezzo(), 0.000001);
		assertEquals(0.0, curva.get(0).get(23).getPrezzo(), 0.000001);
		assertEquals(18000.0, curva.get(29).get(0).getPrezzo(), 0.000001);
		assertEquals(132000.0, curva.get(29).get(1).getPrezzo(), 0.000001);
		assertEquals(0.0, curva.get(29).get(2).getPrezzo(), 0.000001);
		assertEquals(1026000.0, curva.get(29).get(21).getPrezzo(), 0.000001);
		assertEquals(2148000.0, curva.get(29).get(22).getPrezzo(), 0.000001);
		assertEquals(0.0, curva.get(29).get(23).getPrezzo(), 0.000001);
	}
}
