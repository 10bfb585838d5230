/*
 * Extracts one double from a MisuraCompleta, so callers can choose which quantity to read.
 */
package biz.pelvadex.prebilling.model.misure;

interface ValueGetter {

	public abstract double getValue(MisuraCompleta m);

}
