package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.misure.model.fasce.FasciaOraria;

import java.util.List;

import junit.framework.TestCase;

public class TariffeHelperTest extends TestCase {

	public void testGetConsumiOrari() throws CalendarException {
		// All 100 units are in F1, and the one hour is F1, so the whole amount spreads over its
		// four quarters.
		double[] consumoFasce = { 100.0, 0.0, 0.0 };
		// Weights sum to 10, so 100 splits into 10, 20, 30 and 40.
		double[] profili = { 1, 2, 3, 4 };
		FasciaOraria[] fasce = { FasciaOraria.F1 };
		List<Double> consumi = TariffeHelper.getConsumiOrari(null, null,
				consumoFasce, profili, fasce);
		assertEquals(4, consumi.size());
		assertEquals(new Double(10), consumi.get(0));
		assertEquals(new Double(20), consumi.get(1));
		assertEquals(new Double(30), consumi.get(2));
		assertEquals(new Double(40), consumi.get(3));

		// All-zero profiles give an equal split: 100 / 4 = 25 per quarter.
		profili = new double[] { 0.0, 0.0, 0.0, 0.0 };
		consumi = TariffeHelper.getConsumiOrari(null, null, consumoFasce,
				profili, fasce);
		assertEquals(4, consumi.size());
		assertEquals(new Double(25), consumi.get(0));
		assertEquals(new Double(25), consumi.get(1));
		assertEquals(new Double(25), consumi.get(2));
		assertEquals(new Double(25), consumi.get(3));
	}

}
