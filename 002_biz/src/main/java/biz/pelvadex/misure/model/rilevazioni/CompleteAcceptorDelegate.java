/*
 * Reports the complete case by calling the visitor's visitComplete callback.
 */
package biz.pelvadex.misure.model.rilevazioni;

class CompleteAcceptorDelegate implements AcceptorDelegate {
	@Override
	public void visit(CurveCompletationVisitor visitor) {
		visitor.visitComplete();
	}
}
