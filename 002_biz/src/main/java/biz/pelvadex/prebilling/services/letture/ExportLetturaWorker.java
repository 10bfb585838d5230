/*
 * Pool worker that owns one JdbcMisureDao for its whole life. It hands that DAO to each work item
 * before running it and closes it with the worker.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.JdbcMisureDao;

import java.io.IOException;

import org.lanbenex.pelvadex.thread.Worker;
import org.lanbenex.pelvadex.thread.WorkersPool;

public class ExportLetturaWorker extends Worker<ExportLetturaData, ExportLetturaWork> {

	private final JdbcMisureDao misureDao;

	public ExportLetturaWorker(
			int id,
			WorkersPool<ExportLetturaData, ExportLetturaWork> pool,
			ExportLetturaData data,
			PrebillingConfiguration configuration
			) {
		super(id, pool, data);
		JdbcMisureDao misureDao = null;
		try {
			misureDao = new JdbcMisureDao(configuration);
		} catch (IOException exc) {
			// A DAO that cannot be opened is rethrown unchecked, so building the worker fails.
			throw new RuntimeException(exc);
		}
		this.misureDao = misureDao;		

	}
	
	@Override
	public void execute(ExportLetturaWork work, Thread.UncaughtExceptionHandler handler) {
		// Set before super.execute so that the work runs on this worker's DAO.
		work.setMisureDao(misureDao);
		super.execute(work, handler);
	}

	@Override
	public void close() throws IOException {
		// The DAO is closed before the base class close runs.
		misureDao.close();
		super.close();
	}
	
	
}
