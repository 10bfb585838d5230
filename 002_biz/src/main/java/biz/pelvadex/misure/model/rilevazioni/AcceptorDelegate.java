/*
 * Lets a completeness case forward itself to the matching visitor callback.
 */
package biz.pelvadex.misure.model.rilevazioni;

interface AcceptorDelegate {
	void visit(CurveCompletationVisitor visitor);
}
