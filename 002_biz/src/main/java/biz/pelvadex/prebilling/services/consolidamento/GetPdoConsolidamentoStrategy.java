/*
 * Loads the PDO measures of the given pods for one month and prefix into the shared status, where
 * ConsolidatePdoStrategy reads them. It logs the request before the DAO call and the number of
 * entries after it, and always returns true.
 */
package biz.pelvadex.prebilling.services.consolidamento;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.util.List;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public class GetPdoConsolidamentoStrategy implements ServiceStrategy {

	private final PelvadexCalendar month;
	private final String prefix;
	private final MisureDao misureDao;
	private final List<String> pods;

	public GetPdoConsolidamentoStrategy(List<String> pods, PelvadexCalendar month, String prefix, MisureDao misureDao) {
		this.pods = pods;
		this.month = month;
		this.prefix = prefix;
		this.misureDao = misureDao;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		Logger logger = status.getLogger();
		String podsStr = "";
		// Each pod adds " pod, " and the trailing two characters are then cut. Example: pods A and
		// B give " A,  B". An empty list skips the cut, which would otherwise use a negative end
		// index.
		if (!pods.isEmpty()) {
			for (String pod : pods) {
				podsStr = new StringBuilder(podsStr).append(" ").append(pod).append(", ").toString();
			}
			podsStr = podsStr.substring(0, podsStr.length() - 2);
		}
		logger.info(new StringBuilder("PDO codice pod ").append(podsStr).append(" anno ")
				.append(month.getAnno()).append(" mese ").append(month.getMese()).append(" prefisso ")
				.append(prefix).toString());
		ListMap<String, Mno> pdo = misureDao.getPdoConsolidamento(pods, month, prefix);
		status.setPdoConsolidamento(pdo);
		logger.info(new StringBuilder("PDO codice pod ").append(podsStr).append(" anno ")
				.append(month.getAnno()).append(" mese ").append(month.getMese()).append(" prefisso ")
				.append(prefix).append(": ").append(pdo.size()).toString());
		return true;
	}

}
