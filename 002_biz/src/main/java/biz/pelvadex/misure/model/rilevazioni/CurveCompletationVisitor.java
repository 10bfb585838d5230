/*
 * Callbacks for a curve's three completeness cases: complete, incomplete, missing.
 */
package biz.pelvadex.misure.model.rilevazioni;

public interface CurveCompletationVisitor {
	void visitComplete();
	void visitIncomplete();
	void visitMissing();
}
