/*
 * Provides the CP1 variant of the generic manager: it asks a SwitchoutStatoPodBuilder for its CP1
 * handler, and it computes the Mno without the scostamento offset by delegating to the
 * four-argument getMno overload.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.Pratica;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.common.statopod.AbstractStatoPodHandler;
import biz.pelvadex.prebilling.services.letture.statopod.SwitchoutStatoPodBuilder;

import org.lanbenex.pelvadex.db.DataNotFoundException;

class CP1TPManager extends AbstractGenericTPManager {


	@Override
	public <T extends MisuraPod> AbstractStatoPodHandler<T> getStatoPodHandler(SwitchoutStatoPodBuilder<T> b){
		return b.buildCP1();
	}

	/**
	 * The scostamento argument is dropped and the other four arguments are forwarded, so any
	 * offset a caller passes has no effect on the Mno returned.
	 */
	@Override
	public Mno getMno(Pod pod, Pratica pratica, int scostamento, PraticaTardivaHandler praticaTardivaHandler, MisureDao misuraDao) throws DataNotFoundException {
		return getMno(pod, pratica, praticaTardivaHandler, misuraDao);
	}
	


}
