/*
 * Reports the missing case by calling the visitor's visitMissing callback.
 */
package biz.pelvadex.misure.model.rilevazioni;

class MissingAcceptorDelegate implements AcceptorDelegate {
	@Override
	public void visit(CurveCompletationVisitor visitor) {
		visitor.visitMissing();
	}
}
