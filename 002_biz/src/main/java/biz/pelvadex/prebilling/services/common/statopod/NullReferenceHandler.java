/*
 * Default ReferenceHandler that adds no lookup of its own. Each call is handed back to the
 * StatoPodHandler it receives, so nuprogre and reference states come from that handler. The only
 * extra is an optional forced stato pod, passed on as the technical stato pod argument.
 */
package biz.pelvadex.prebilling.services.common.statopod;

import biz.pelvadex.prebilling.model.misure.D65StatoPod;
import biz.pelvadex.prebilling.model.misure.DateContainer;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.SegnalePrestazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;

import java.util.Date;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.structures.KeyRecord;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;

public class NullReferenceHandler<S extends D65StatoPod & DateContainer & KeyRecord<String>>
		implements
			ReferenceHandler<S> {

	/**
	 * Null unless set by the constructor or setForcedStatoPod; only the overridden
	 * getStatoRiferimento passes it on.
	 */
	protected StatoPod forcedStatoPod;

	public NullReferenceHandler() {
		this(null);
	}

	public NullReferenceHandler(StatoPod forcedStatoPod) {
		this.forcedStatoPod = forcedStatoPod;
	}

	@Override
	public int getNuprogre(final StatoPodHandler<S> statoPodHandler,
			final Date dataMovimento,
			final String codicePod) {
		return statoPodHandler.getNuprogre(dataMovimento, codicePod);
	}
	
	@Override
	public StatoPod getStatoRiferimento(StatoPodHandler<S> statoPodHandler,
			final S current,
			final String codicePrestazione,
			final String codiceFlusso,
			final SegnalePrestazione segnale,
			final SafeListMap<String, Prestazione> prestazioni,
			final String servizio,
			final Date dataMovimento)
			throws DataNotFoundException {
		// The value received as codiceFlusso goes into the handler's cdUtente slot;
		// AbstractStatoPodHandler supplies cdUtente here, so it arrives unchanged.
		return statoPodHandler.getStatoRiferimento(current, codicePrestazione, codiceFlusso, segnale, dataMovimento, forcedStatoPod);
	}

	/**
	 * Unlike the method above, passes the caller's tecStatoPod instead of forcedStatoPod.
	 */
	public StatoPod getStatoRiferimento(StatoPodHandler<S> statoPodHandler, final S current,
			final String codicePrestazione,
			final String cdUtente,
			final SegnalePrestazione segnale,
			final Date dataMovimento,
			final StatoPod tecStatoPod)
			throws DataNotFoundException {
		return statoPodHandler.getStatoRiferimento(current, codicePrestazione, cdUtente, segnale, dataMovimento, tecStatoPod);
	}

	@Override
	public void setForcedStatoPod(StatoPod statoPod) {
		// A null argument is ignored, so this method can replace the forced stato pod but cannot
		// clear it.
		if (statoPod != null) {
			this.forcedStatoPod = statoPod;
		}
	}
}
