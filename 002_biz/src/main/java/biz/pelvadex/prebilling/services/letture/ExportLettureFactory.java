/*
 * Factory the pool calls to create workers. Every worker gets the same ExportLetturaData and
 * configuration, and each one opens its own DAO from that configuration.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;

import org.lanbenex.pelvadex.thread.WorkerFactory;
import org.lanbenex.pelvadex.thread.WorkersPool;

public class ExportLettureFactory implements WorkerFactory<ExportLetturaData, ExportLetturaWork> {

	private final ExportLetturaData data;
	private final PrebillingConfiguration configuration;

	public ExportLettureFactory(ExportLetturaData data, PrebillingConfiguration configuration) {
		this.data = data;
		this.configuration = configuration;

	}

	@Override
	public ExportLetturaWorker buildWorker(int id, WorkersPool<ExportLetturaData, ExportLetturaWork> pool) {
		// One call per worker id, so the pool size decides how many DAOs are open at once.
		return new ExportLetturaWorker(id, pool, data, configuration);
	}
}
