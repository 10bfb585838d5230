/*
 * Callback with one visit method per case: nonregime, regime, or both.
 */
package biz.pelvadex.prebilling.common.model;

public interface TrattamentoVisitor {
	void visitNonregime();
	void visitRegime();
	void visitBoth();
}
