/*
 * Exercises ControllerHelper's static parameter checks. Each check rejects a bad value by throwing
 * InvalidParameterValue, which carries the parameter name and the raw value.
 */
package org.lanbenex.pelvadex.springtools.web.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;

public class ControllerHelperTest {

	@Test
	public void testCheckEmptyOnBlankValue() {
		try {
			ControllerHelper.checkEmpty("reseller", "  ");
			fail("a blank value must be rejected");
		} catch (InvalidParameterValue exc) {
			assertEquals("invalidparamvalue", exc.getMessage());
			assertEquals("reseller", exc.getName());
			// The two spaces are rejected as empty, but the exception keeps the value exactly as
			// it was passed.
			assertEquals("  ", exc.getValue());
		}
	}

	@Test
	public void testCheckIntOnWrongValue() {
		try {
			ControllerHelper.checkInt("anno", "20a0");
			fail("a value that is not a number must be rejected");
		} catch (InvalidParameterValue exc) {
			assertEquals("anno", exc.getName());
			assertEquals("20a0", exc.getValue());
		}
	}

	@Test(expected = InvalidParameterValue.class)
	public void testCheckDataIsNotLenient() throws InvalidParameterValue {
		// 31 February does not exist, and a lenient parse would roll it into March, so the
		// expected throw shows that the date is parsed strictly.
		ControllerHelper.checkData("data", "31/02/2020");
	}

}
