/*
 * A ServiceStatus built from the given configuration with a sequence that always yields zero.
 */
package biz.pelvadex.prebilling;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.ServiceStatus;

public class TestServiceStatus extends ServiceStatus {

	public TestServiceStatus(final PrebillingConfiguration config) {
		super(config, new MockSequence());
	}

}
