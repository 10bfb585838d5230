/*
 * Reference handler for MisuraPdo that resolves to the StatoPod given at construction, whatever
 * prestazioni map or service is passed. It works the same way as SwitchoutDeferredRH but is fixed
 * to one measure type.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.misure.MisuraPdo;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.SegnalePrestazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.services.common.statopod.NullReferenceHandler;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodHandler;

import java.util.Date;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;

public class VolturaDeferredRH extends NullReferenceHandler<MisuraPdo> {
	
	public VolturaDeferredRH(StatoPod forcedStatoPod) {
		super(forcedStatoPod);
	}

	@Override
	public StatoPod getStatoRiferimento(StatoPodHandler<MisuraPdo> statoPodHandler, MisuraPdo current, String codicePrestazione, String codicePratica, SegnalePrestazione segnale, SafeListMap<String, Prestazione> prestazioni, String servizio, Date dataMovimento) throws DataNotFoundException {
		// Leaves out prestazioni and servizio and calls the inherited seven-argument overload with
		// forcedStatoPod, so the forced state is used instead of a lookup.
		return getStatoRiferimento(statoPodHandler, current, codicePrestazione, codicePratica, segnale, dataMovimento, forcedStatoPod);
	}

}
