/*
 * Implements Sequence so that every call to getNextValue returns zero.
 */
package biz.pelvadex.prebilling;

import biz.pelvadex.prebilling.common.config.Sequence;

class MockSequence implements Sequence {

	@Override
	public long getNextValue() {
		return 0L;
	}

}
