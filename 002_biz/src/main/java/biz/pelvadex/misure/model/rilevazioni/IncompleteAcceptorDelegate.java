/*
 * Reports the incomplete case by calling the visitor's visitIncomplete callback.
 */
package biz.pelvadex.misure.model.rilevazioni;

class IncompleteAcceptorDelegate implements AcceptorDelegate {
	@Override
	public void visit(CurveCompletationVisitor visitor) {
		visitor.visitIncomplete();
	}
}
