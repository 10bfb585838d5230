/*
 * Builds the measure from the reference StatoPod alone, without reading the incoming MisuraD65.
 * The nine readings go into a MisuraRiferimento in the order A, R, P, with bands 01 to 03 within
 * each.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.misure.MisuraD65;
import biz.pelvadex.prebilling.model.misure.MisureFasce;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.model.statopod.StatoPodMisuraHandler;

public class RiferimentoMisuraHandler implements StatoPodMisuraHandler {

	public RiferimentoMisuraHandler() {
	}

	@Override
	public MisureFasce getMisura(MisuraD65 mno, StatoPod riferimento) {
		return new MisuraRiferimento(
				riferimento.getNuLetA01(), 
				riferimento.getNuLetA02(),
				riferimento.getNuLetA03(),
				riferimento.getNuLetR01(),
				riferimento.getNuLetR02(), 
				riferimento.getNuLetR03(),
				riferimento.getNuLetP01(), 
				riferimento.getNuLetP02(), 
				riferimento.getNuLetP03());
	}

}
