/*
 * Base dispatcher that files suspended, obsolete and excluded results in the status object's Pno
 * lists, and accepts any service date.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;

import java.util.Date;

abstract class AbstractNonorariDispatcher implements TipoDispatcher {

	@Override
	public void addSospeso(ServiceStatus status, MnoResult result) {
		status.addPnoSospeso(result);
	}

	@Override
	public void addObsoleto(ServiceStatus status, MnoResult result) {
		status.addPnoObsoleto(result);
	}

	@Override
	public void addEscluso(ServiceStatus status, MnoResult result) {
		status.addPnoEscluso(result);
	}
	
	/**
	 * Always true, whatever the two dates are, so these dispatchers never reject a measure because
	 * of its service date.
	 */
	@Override
	public boolean checkDataPrestazione(Date dataMisura, Date dataMisuraPrestazione) {
		return true;
	}

}
