/*
 * Non-hourly D65 measure contract that accepts a MisuraD65Visitor and exposes energy readings as
 * doubles.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.prebilling.model.MisuraD65Visitor;

public interface MisuraD65 extends MisuraNonoraria, D65, DateContainer {

	void accept(MisuraD65Visitor visitor);

	String getFirstId();

	double getEAMDouble();

	double getEAF1Double();

	double getEAF2Double();

	double getEAF3Double();

	double getERMDouble();

	double getERF1Double();

	double getERF2Double();

	double getERF3Double();

}
