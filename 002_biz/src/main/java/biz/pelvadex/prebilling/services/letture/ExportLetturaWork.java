/*
 * Unit of work that writes the export for one MnoPod by delegating to the shared strategy, and
 * logs its start and end on the status logger.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.MnoPod;

import java.util.logging.Logger;

import org.lanbenex.pelvadex.thread.Work;

public class ExportLetturaWork extends Work<ExportLetturaData> {

	private final MnoPod mnoPod;
	private final ServiceStatus status;
	/**
	 * Not final because the worker injects its own DAO just before running the work, so execute
	 * relies on setMisureDao having been called first.
	 */
	private MisureDao misureDao;

	public ExportLetturaWork(
			MnoPod mnoPod,
			ServiceStatus status) {
		// The work id is the MnoPod key, and it appears in the log lines.
		super(mnoPod.getKey());
		this.mnoPod = mnoPod;
		this.status = status;	
	}
	
	public void setMisureDao(MisureDao misureDao) {
		this.misureDao = misureDao;
	}

	@Override()
	public void execute(ExportLetturaData data) {
		Logger logger = status.getLogger();
		logger.info("start worker "+getId());
		ExportLetturePeriodoStrategy baseWriter = data.getBaseWriter();
		baseWriter.threadWrite(mnoPod, status, misureDao);
		logger.info("end worker "+getId());
	}
}
