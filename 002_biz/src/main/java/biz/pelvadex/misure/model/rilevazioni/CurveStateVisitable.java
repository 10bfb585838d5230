/*
 * Lets an object hand itself to a completeness visitor through accept.
 */
package biz.pelvadex.misure.model.rilevazioni;

interface CurveStateVisitable {
	void accept(CurveCompletationVisitor visitor);
}
