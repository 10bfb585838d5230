/*
 * Checks getConsumiOrari, which gives each hour one band and splits each band's total over the
 * four quarters of its hours in proportion to the profile weights. A band whose total cannot be
 * placed on any hour raises a RoundingException.
 */
package biz.pelvadex.prebilling.services.tariffe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import biz.pelvadex.misure.model.fasce.FasciaOraria;

import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * Hourly split of a band consumption: each band is spread over its own quarters by the profile
 * weights, and a band that cannot be placed makes the calendar incompatible.
 */
public class TariffeHelperBandsTest {

	@Test
	public void eachBandIsSpreadOverItsQuartersByWeight() throws RoundingException {
		double[] consumoFasce = { 40.0, 20.0, 0.0 };
		// F1's weights are 1,1,1,1, so 40 gives 10 per quarter. F2's weights are 1,1,1,3, summing
		// to 6, so 20 gives 20/6 to each weight-1 quarter and 60/6 = 10 to the last.
		double[] profilo = { 1, 1, 1, 1, 1, 1, 1, 3 };
		FasciaOraria[] fasce = { FasciaOraria.F1, FasciaOraria.F2 };
		List<Double> consumi = TariffeHelper.getConsumiOrari(null, null, consumoFasce, profilo, fasce);
		assertEquals(10.0, consumi.get(0), 1e-9);
		assertEquals(10.0, consumi.get(3), 1e-9);
		assertEquals(20.0 / 6, consumi.get(4), 1e-9);
		assertEquals(10.0, consumi.get(7), 1e-9);
	}

	@Test
	public void bandWithZeroWeightsIsSpreadEvenlyOverItsQuarters() throws RoundingException {
		double[] consumoFasce = { 40.0, 20.0, 0.0 };
		// F1's four weights are all zero, so its 40 is split evenly into 10 per quarter rather
		// than divided by a zero sum. F2 then gets 20/4 = 5 each.
		double[] profilo = { 0, 0, 0, 0, 1, 1, 1, 1 };
		FasciaOraria[] fasce = { FasciaOraria.F1, FasciaOraria.F2 };
		List<Double> consumi = TariffeHelper.getConsumiOrari(null, null, consumoFasce, profilo, fasce);
		assertEquals(10.0, consumi.get(0), 1e-9);
		assertEquals(10.0, consumi.get(3), 1e-9);
		assertEquals(5.0, consumi.get(4), 1e-9);
	}

	@Test
	public void bandWithoutHoursIsIncompatibleCalendar() {
		Date start = new Date(0L);
		Date end = new Date(3600000L);
		double[] consumoFasce = { 40.0, 20.0, 0.0 };
		// Only one hour, of band F1, is given while F2 still has 20 to place. The exception
		// carries the same start and end objects the call received.
		FasciaOraria[] fasce = { FasciaOraria.F1 };
		try {
			TariffeHelper.getConsumiOrari(start, end, consumoFasce, new double[] { 1, 1, 1, 1 }, fasce);
			fail();
		} catch (RoundingException exc) {
			assertSame(start, exc.getStart());
			assertSame(end, exc.getEnd());
			assertEquals("incompatible.calendar", exc.getMessage());
		}
	}
}
