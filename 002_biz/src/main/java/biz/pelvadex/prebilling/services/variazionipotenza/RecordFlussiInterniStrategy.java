/*
 * Filters the pratiche held in the service status down to those with one prestazione code, and
 * saves them as internal flows through MisureDao.
 */
package biz.pelvadex.prebilling.services.variazionipotenza;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.util.List;

import org.lanbenex.pelvadex.structures.StructuresHelper;

public class RecordFlussiInterniStrategy implements ServiceStrategy {

	private final MisureDao misureDao;
	private final String codicePrestazione;

	public RecordFlussiInterniStrategy(String codicePrestazione,
			MisureDao misureDao) {
		super();
		this.codicePrestazione = codicePrestazione;
		this.misureDao = misureDao;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		Iterable<PraticaVolo> piv = status.getPiv().iterable();
		// Matching uses codicePrestazione.equals, so a pratica with a null code never matches;
		// pratiche that do not match map to null.
		List<PraticaVolo> flussiInterni = StructuresHelper.buildList(piv,
				pratica -> {
					if (codicePrestazione.equals(pratica.getCodicePrestazione())) {
						return pratica;
					}
					return null;
				});
		this.misureDao.saveFlussiInterni(flussiInterni);
		// Reports success whenever the save returns normally; an exception from the DAO propagates
		// to the caller.
		return true;
	}

}
