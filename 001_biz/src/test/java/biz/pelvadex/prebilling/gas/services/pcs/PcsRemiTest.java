/*
 * Two cases of PcsRemi: a weighted mean over two days, and a zero result with no consumption or
 * only zero consumption.
 */
package biz.pelvadex.prebilling.gas.services.pcs;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Monthly PCS of a REMI: the mean of the daily PCS weighted by the daily consumption.
 */
public class PcsRemiTest {

	@Test
	public void pcsMedioIsWeightedByConsumption() {
		PcsRemi remi = new PcsRemi(null, Arrays.asList(10., 30.), Arrays.asList(38., 40.));
		// 10 * 38 + 30 * 40 = 1580 over 10 + 30 = 40 of consumption gives 39.5.
		assertEquals(39.5, remi.getPcsMedio(), 1e-9);
		assertEquals(40, remi.getSommaConsumi(), 1e-9);
		assertEquals(1580, remi.getSommaValori(), 1e-9);
	}

	@Test
	public void noConsumptionGivesZero() {
		List<Double> empty = Collections.emptyList();
		assertEquals(0, new PcsRemi(null, empty, empty).getPcsMedio(), 0);
		// All-zero consumption gives 0 rather than a division by zero.
		assertEquals(0, new PcsRemi(null, Arrays.asList(0., 0.), Arrays.asList(38., 40.)).getPcsMedio(), 0);
	}
}
