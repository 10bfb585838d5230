/*
 * Deprecated enum with three outcomes: OK, CONTINUE or ERROR.
 */
package biz.pelvadex.prebilling.web.xml;

@Deprecated
public enum IsolableStatus {

	OK,
	CONTINUE,
	ERROR;
}
