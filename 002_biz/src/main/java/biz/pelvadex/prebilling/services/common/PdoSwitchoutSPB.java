/*
 * Supplies the stato-pod handlers used for switchouts on Pdo measures, with one factory method per
 * kind of practice: generic, CP1, VT1, VT3 and VP. Each call builds a new handler around the
 * MisureDao given at construction. VT3 and VP both get the volture handler.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.MisuraPdo;
import biz.pelvadex.prebilling.services.common.statopod.AbstractStatoPodHandler;
import biz.pelvadex.prebilling.services.letture.statopod.PdoSwitchoutStatoPodHandler;
import biz.pelvadex.prebilling.services.letture.statopod.PdoVoltureStatoPodHandler;
import biz.pelvadex.prebilling.services.letture.statopod.SwitchoutStatoPodBuilder;
import biz.pelvadex.prebilling.services.volture.PdoCp1StatoPodHandler;

public class PdoSwitchoutSPB implements SwitchoutStatoPodBuilder<MisuraPdo> {

	private final MisureDao misureDao;

	public PdoSwitchoutSPB(MisureDao misureDao) {
		this.misureDao = misureDao;
	}

	@Override
	public AbstractStatoPodHandler<MisuraPdo> buildGeneric() {
		return new PdoSwitchoutStatoPodHandler(this.misureDao);
	}

	@Override
	public AbstractStatoPodHandler<MisuraPdo> buildCP1() {
		return new PdoCp1StatoPodHandler(this.misureDao);
	}

	@Override
	public AbstractStatoPodHandler<MisuraPdo> buildVT1() {
		// There is no VT1 handler for Pdo measures, so callers receive null here and must not use
		// it as a handler.
		return null;
	}

	@Override
	public AbstractStatoPodHandler<MisuraPdo> buildVT3() {
		return new PdoVoltureStatoPodHandler(this.misureDao);
	}

	@Override
	public AbstractStatoPodHandler<MisuraPdo> buildVP() {
		return new PdoVoltureStatoPodHandler(this.misureDao);
	}

}
