package biz.pelvadex.prebilling.gas.dao.misure.model;

import static org.junit.Assert.assertEquals;

import biz.pelvadex.prebilling.common.model.StatoMisure;

import java.util.Date;

import org.junit.Test;

/**
 * Meter change: each reading is scaled by its own meter's coefficient, or by 1 when that meter
 * has a converter.
 */
public class IgmgTest {

	@Test
	public void postReadingUsesTheNewMeterCoefficient() {
		Igmg igmg = new Igmg("1", "PDR001", "RES1", new Date(0), "M1", "C1", 500.0, 400.0, 1.0,
				"M2", null, 1000.0, 0.0, 1.02, StatoMisure.ELABORATO, StatoMisure.ELABORATO,
				"IGMG", null, null, null, null, new Date(0), null);
		assertEquals(500.0, igmg.getMisuraPre().getSegnanteMisuratore(), 1e-9);
		assertEquals(1020.0, igmg.getMisuraPost().getSegnanteMisuratore(), 1e-9);
	}
}
