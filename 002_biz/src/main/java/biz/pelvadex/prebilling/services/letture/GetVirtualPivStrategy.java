/*
 * Loads the virtual PIV map from the measures DAO and stores it on the service status, always
 * returning true so processing continues whatever the map holds.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.util.Map;

public class GetVirtualPivStrategy implements ServiceStrategy {

	private final MisureDao misureDao;

	public GetVirtualPivStrategy(final MisureDao misureDao) {
		this.misureDao = misureDao;
	}

	@Override
	public boolean execute(final ServiceStatus status) {
		Map<String, PraticaVolo> virtualPiv = this.misureDao.getVirtualPiv();
		status.setVirtualPiv(virtualPiv);
		return true;
	}

}
