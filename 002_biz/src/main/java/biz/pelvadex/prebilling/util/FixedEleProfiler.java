/*
 * Returns the flat consumption unchanged as the hourly value.
 */
package biz.pelvadex.prebilling.util;

public class FixedEleProfiler implements EleProfiler {

	@Override
	public double getConsumoFlatOra(double qtConFla) {
		return qtConFla;
	}

}
