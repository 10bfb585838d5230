/*
 * PdoSnfHandler for prestazione VT1 that takes contractual and available power from the reference
 * StatoPod rather than from the D65 measure. It checks only the D65 flow, not the shared
 * SwitchStatoPodHandler list.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.misure.MisuraD65;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.services.switched.PdoSnfHandler;

import java.util.Arrays;
import java.util.List;

class VT1Handler implements PdoSnfHandler {

	private static final List<String> CHECK_FLUSSI_IV = Arrays.asList("D65");

	@Override
	public List<String> getCheckFlussi() {
		return CHECK_FLUSSI_IV;
	}

	@Override
	public String getPrestazione() {
		return "VT1";
	}
	
	@Override
	public double getPotenzaContrattuale(MisuraD65 misura, StatoPod riferimento) {
		return riferimento.getPotenzaContr();
	}
	
	@Override
	public double getPotenzaDisponibile(MisuraD65 misura, StatoPod riferimento) {
		return riferimento.getPotenzaDisp();
	}

}
