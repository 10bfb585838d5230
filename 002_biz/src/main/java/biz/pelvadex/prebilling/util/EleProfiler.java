/*
 * Contract for turning a flat consumption quantity into the value used per hour.
 */
package biz.pelvadex.prebilling.util;

public interface EleProfiler {

	double getConsumoFlatOra(double qtConFla);

}
