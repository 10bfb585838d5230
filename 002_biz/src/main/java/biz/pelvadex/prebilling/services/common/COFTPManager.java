/*
 * Time-tolerance manager whose stato-pod handler is always built with buildCP1. It looks up a
 * measure with the inherited routine, which takes no tolerance.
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

class COFTPManager extends AbstractGenericTPManager  {

	@Override
	public <T extends MisuraPod> AbstractStatoPodHandler<T> getStatoPodHandler(SwitchoutStatoPodBuilder<T> builder) {
		return builder.buildCP1();
	}

	@Override
	public Mno getMno(Pod pod, Pratica pratica, int scostamento, PraticaTardivaHandler handler, MisureDao misureDao) throws DataNotFoundException {
		// The scostamento argument is dropped, and the call goes to the inherited four-argument
		// getMno.
		return getMno(pod, pratica, handler, misureDao);
	}

}
