/*
 * Defers a voltura stato-pod handling call until the pod states and transaction are available. The
 * constructor stores the handler, the PDO measure, the service code and the manager code. resume
 * then builds a reference handler from the supplied states and forwards everything to
 * PdoVoltureStatoPodHandler.handleStato, which may throw any of the declared exceptions back to
 * the caller.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.misure.MisuraPdo;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.services.DeferredStatoPod;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.common.statopod.NullReferenceHandler;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.ReferenceHandler;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodInvalidoException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodObsoletoException;
import biz.pelvadex.prebilling.services.letture.statopod.PdoVoltureStatoPodHandler;

import java.util.List;

import org.lanbenex.pelvadex.db.DataNotFoundException;

public class VolturaDefferedStatoPod implements DeferredStatoPod {
	private final PdoVoltureStatoPodHandler pdoVoltureSPH;
	private final MisuraPdo misuraPod;
	private final String codicePrestazione;
	private final String cpGestore;

	public VolturaDefferedStatoPod(PdoVoltureStatoPodHandler pdoVoltureSPH,
			MisuraPdo misuraPod,
			String codicePrestazione,
			String cpGestore) {
		this.pdoVoltureSPH = pdoVoltureSPH;
		this.misuraPod = misuraPod;
		this.codicePrestazione = codicePrestazione;
		this.cpGestore = cpGestore;
	}

	/* (non-Javadoc)
	 * @see biz.pelvadex.prebilling.services.DeferredStatoPod#resume(java.util.List, biz.pelvadex.prebilling.services.StatusTransaction)
	 */
	
	@Override
	public void resume(List<StatoPod> statiPod, StatusTransaction transaction)
			throws StatoPodInvalidoException, StatoPodObsoletoException, DataNotFoundException, PraticaAnnullataException {
		// An empty list gives a NullReferenceHandler; otherwise only the last element is wrapped,
		// so the list order decides the reference state (e.g. with three states, index 2 is used).
		ReferenceHandler<MisuraPdo> deferredRH = statiPod.isEmpty() ? new NullReferenceHandler<MisuraPdo>()
				: new VolturaDeferredRH(statiPod.get(statiPod.size()-1));
		// The reference handler is new on each resume call, while the measure and both codes are
		// the ones fixed at construction.
		pdoVoltureSPH.handleStato(misuraPod, codicePrestazione, cpGestore, transaction, deferredRH);
		
	}

}
