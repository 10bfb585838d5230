/*
 * JUnit 3 test case whose only test method contains no statements.
 */
package biz.pelvadex.prebilling.services.common;

import junit.framework.TestCase;

public class MisuraAccumulatorTest extends TestCase {

	public void testBuildMisura() {
	}
}
