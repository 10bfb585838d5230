/*
 * Contract for one step run on a single partition, reporting success.
 */
package biz.pelvadex.prebilling.web.xml;

import biz.pelvadex.prebilling.model.ServiceStatus;

public interface IsolableServiceStrategy {
	boolean executePartition(ServiceStatus status, Partition partition);
}
