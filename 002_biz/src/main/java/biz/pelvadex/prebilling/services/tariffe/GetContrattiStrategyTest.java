/*
 * Placeholder test whose empty testExecute passes without exercising anything.
 */
package biz.pelvadex.prebilling.services.tariffe;

import junit.framework.TestCase;

public class GetContrattiStrategyTest extends TestCase {

	public void testExecute() {
	}

}
