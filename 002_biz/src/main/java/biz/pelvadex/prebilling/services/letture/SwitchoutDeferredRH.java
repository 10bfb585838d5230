package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.SegnalePrestazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.services.common.statopod.NullReferenceHandler;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodHandler;

import java.util.Date;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;

/**
 * Reference handler that resolves to the StatoPod given at construction, whatever prestazioni map
 * or service is passed, so a deferred handling can reuse a state chosen earlier.
 */
public class SwitchoutDeferredRH<M extends MisuraPod> extends NullReferenceHandler<M> {

	public SwitchoutDeferredRH(StatoPod forcedStatoPod) {
		super(forcedStatoPod);
	}

	@Override
	public StatoPod getStatoRiferimento(StatoPodHandler<M> statoPodHandler, M current, String codicePrestazione, String codicePratica, SegnalePrestazione segnale, SafeListMap<String, Prestazione> prestazioni, String servizio, Date dataMovimento) throws DataNotFoundException {
		// Leaves out prestazioni and servizio and calls the inherited seven-argument overload with
		// forcedStatoPod, so the reference comes from the forced state instead of from a lookup
		// over the prestazioni.
		return getStatoRiferimento(statoPodHandler, current, codicePrestazione, codicePratica, segnale, dataMovimento, forcedStatoPod);
	}

}
