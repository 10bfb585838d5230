/*
 * Loads the RSN and RNV measures for the configured year, month and POD list through the DAO and
 * stores them in the service status keyed by POD, where ExportRsnRnvStrategy reads them back. It
 * always reports success; any exception from the DAO propagates.
 */
package biz.pelvadex.prebilling.services.rettifiche;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.util.List;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public class GetRsnRnvStrategy implements ServiceStrategy {

	private final int anno;
	private final Month mese;
	private final List<String> pods;
	private final MisureDao misureDao;

	public GetRsnRnvStrategy(int anno, Month mese, List<String> pods, MisureDao misureDao) {
		this.anno = anno;
		this.mese = mese;
		this.pods = pods;
		this.misureDao = misureDao;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		ListMap<String, Mno> rsnRnv = misureDao.getRsnRnv(anno, mese, pods);
		status.setRsnRnv(rsnRnv);
		return true;
	}
}
