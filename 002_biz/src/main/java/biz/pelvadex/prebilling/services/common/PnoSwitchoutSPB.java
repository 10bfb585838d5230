/*
 * Supplies the stato-pod handlers used for switchouts on non-hourly Pno measures, with one per
 * kind of practice. SwitchoutHelper.addSwitchout creates this builder and lets TipoPrestazione
 * call the matching method. Each method returns a fresh handler that shares the MisureDao passed
 * in.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.services.common.statopod.AbstractStatoPodHandler;
import biz.pelvadex.prebilling.services.common.statopod.PnoSwitchoutStatoPodHandler;
import biz.pelvadex.prebilling.services.letture.statopod.SwitchoutStatoPodBuilder;
import biz.pelvadex.prebilling.services.volture.PnoCp1StatoPodHandler;
import biz.pelvadex.prebilling.services.volture.PnoVt1StatoPodHandler;
import biz.pelvadex.prebilling.services.volture.VnoStatoPodHandler;

public class PnoSwitchoutSPB implements SwitchoutStatoPodBuilder<MisuraPod> {

	private final MisureDao misureDao;

	public PnoSwitchoutSPB(MisureDao misureDao) {
		this.misureDao = misureDao;
	}

	@Override
	public AbstractStatoPodHandler<MisuraPod> buildGeneric() {
		return new PnoSwitchoutStatoPodHandler(this.misureDao);
	}

	@Override
	public AbstractStatoPodHandler<MisuraPod> buildCP1() {
		return new PnoCp1StatoPodHandler(this.misureDao);
	}

	@Override
	public AbstractStatoPodHandler<MisuraPod> buildVT1() {
		return new PnoVt1StatoPodHandler(this.misureDao);
	}

	@Override
	public AbstractStatoPodHandler<MisuraPod> buildVT3() {
		// VT3 uses the volture handler VnoStatoPodHandler, while VT1 has its own Pno-specific
		// handler above.
		return new VnoStatoPodHandler(this.misureDao);
	}

	@Override
	public AbstractStatoPodHandler<MisuraPod> buildVP() {
		return new VPStatoPodHandler(this.misureDao);
	}

}
