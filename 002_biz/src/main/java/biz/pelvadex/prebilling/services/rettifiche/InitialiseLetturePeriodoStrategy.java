/*
 * Sets up a period-readings run by storing on the service status a new company measure map of
 * extraction type TUTTI, with its other three constructor arguments null.
 */
package biz.pelvadex.prebilling.services.rettifiche;

import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.TipoEstrazione;
import biz.pelvadex.prebilling.model.misure.MappaMisureAzienda;
import biz.pelvadex.prebilling.services.ServiceStrategy;

public class InitialiseLetturePeriodoStrategy implements ServiceStrategy {

	@Override
	public boolean execute(ServiceStatus status)
	{
		MappaMisureAzienda pnos = new MappaMisureAzienda(TipoEstrazione.TUTTI, null, null, null);
		status.setPno(pnos);
		return true;
	}

}
