/*
 * Contract for an element that accepts a TrattamentoVisitor and checks a regime flag.
 */
package biz.pelvadex.prebilling.common.model;

interface TrattamentoManager {
	void accept(TrattamentoVisitor visitor);
	boolean checkRegime(boolean regimeValue);
}
