/*
 * Keeps a StatoPod handling request that has been postponed and replays it in resume once the
 * pod's states are known. The handler, measure, prestazione code and practice code are stored as
 * given and passed unchanged to handleStato. Only the reference handler is chosen at resume time,
 * from the list the caller supplies.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.services.DeferredStatoPod;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.common.statopod.AbstractStatoPodHandler;
import biz.pelvadex.prebilling.services.common.statopod.NullReferenceHandler;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.ReferenceHandler;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodInvalidoException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodObsoletoException;

import java.util.List;

import org.lanbenex.pelvadex.db.DataNotFoundException;

public class SwitchoutDeferredStatoPod<M extends MisuraPod> implements DeferredStatoPod {

	private final AbstractStatoPodHandler<M> statoPodHandler;
	private final M misura;
	private final String codicePrestazione;
	private final String codPratAtt;

	public SwitchoutDeferredStatoPod(AbstractStatoPodHandler<M> statoPodHandler, M misura, String codicePrestazione, String codPratAtt) {
		this.statoPodHandler = statoPodHandler;
		this.misura = misura;
		this.codicePrestazione = codicePrestazione;
		this.codPratAtt = codPratAtt;
	}

	@Override
	public void resume(List<StatoPod> statiPod, StatusTransaction transaction) throws StatoPodInvalidoException, StatoPodObsoletoException, DataNotFoundException, PraticaAnnullataException {
		// An empty list falls back to a plain NullReferenceHandler; otherwise the last element is
		// forced as reference, for example index 2 of a three-element list. Which state comes last
		// depends on the order the caller builds.
		ReferenceHandler<M> deferredRH = statiPod.isEmpty() ? 
				new NullReferenceHandler<M>() : 
					new SwitchoutDeferredRH<M>(statiPod.get(statiPod.size() - 1));
		statoPodHandler.handleStato(misura, codicePrestazione, codPratAtt, transaction, deferredRH);
	}
}
