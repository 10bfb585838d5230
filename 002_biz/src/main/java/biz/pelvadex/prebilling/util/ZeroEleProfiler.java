/*
 * Yields zero hourly consumption whatever flat quantity is passed in.
 */
package biz.pelvadex.prebilling.util;

public class ZeroEleProfiler implements EleProfiler {

	@Override
	public double getConsumoFlatOra(double qtConFla) {
		return 0;
	}

	

}
