/*
 * PdoSnfHandler for prestazione SE1 that takes contractual and available power from the D65
 * measure itself, not from the reference StatoPod, and uses the shared
 * SwitchStatoPodHandler.CHECK_FLUSSI list of flows.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.misure.MisuraD65;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.services.switched.PdoSnfHandler;
import biz.pelvadex.prebilling.services.switched.SwitchStatoPodHandler;

import java.util.List;

class SE1Handler implements PdoSnfHandler {

	@Override
	public List<String> getCheckFlussi() {
		return SwitchStatoPodHandler.CHECK_FLUSSI;
	}

	@Override
	public String getPrestazione() {
		return "SE1";
	}
	
	@Override
	public double getPotenzaContrattuale(MisuraD65 misura, StatoPod riferimento) {
		return misura.getPotContrImp().doubleValue();
	}
	
	@Override
	public double getPotenzaDisponibile(MisuraD65 misura, StatoPod riferimento) {
		return misura.getPotDisp().doubleValue();
	}

}
