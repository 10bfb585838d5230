/*
 * Checks that ExportHelper.fixedLength pads short input with spaces to the given width, cuts
 * longer input down to it, and turns null into all blanks.
 */
package biz.pelvadex.prebilling.services;

import biz.pelvadex.prebilling.common.utils.ExportHelper;

import junit.framework.TestCase;

public class ExportHelperTest extends TestCase {
	public void testFixedLength(){
		assertEquals("abc       ", ExportHelper.fixedLength("abc  ", 10));
		assertEquals("abcdefghil", ExportHelper.fixedLength("abcdefghilmno",10));
		assertEquals("          ",ExportHelper.fixedLength(null, 10));
	}

}
