package biz.pelvadex.prebilling.services.common.statopod;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.statopod.AbstractBasicStatoPod;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.SegnaleNotHandledException;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.model.statopod.SwitchOutStatoPod;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.PrestazioneNotFoundException;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.structures.listmap.SafeListMap;

/**
 * Always electricity: servizio is fixed to "E".
 */
public class PnoSwitchoutStatoPodHandler extends AbstractStatoPodHandler<MisuraPod> {

	private final static String FLUSSO = "PNO";

	/**
	 * Fixed-size list from Arrays.asList, holding only PNO; it is the default flow set for check.
	 */
	public static final List<String> FLUSSI = Arrays.asList(FLUSSO);

	public PnoSwitchoutStatoPodHandler(final MisureDao misureDao) {
		super("E", misureDao);
	}

	/**
	 * 
	 * @param prestazione
	 *            la prestazione di origine
	 * @param flusso
	 *            il flusso utilizzato
	 * @param cpGestore
	 *            utilizzato per la query su SGR_POD_UND
	 * @param utf
	 *            la misura in sgravio
	 * @param riferimento
	 *            stato pod di riferimento
	 * @param dataMisura
	 *            la data misura
	 * @param idMoovimento
	 *            l'id del movimento
	 * @param nuprogre
	 *            il nuovo nuprogre ordinato per cp
	 * @return lo stato pod di switch out
	 */
	@Override
	public AbstractBasicStatoPod buildStatoPod(final Prestazione prestazione,
			final String flusso,
			final String cpGestore,
			final String cpUtente,
			final MisuraPod utf,
			final StatoPod riferimento,
			final Date dataMisura,
			final String idMoovimento,
			final int nuprogre) {

		// The table follows the flow passed in, not FLUSSI, so any flow in FLUSSI_POD_ORARI
		// selects the hourly table and every other flow selects the non-hourly one.
		final String tabella = StrategyHelper.FLUSSI_POD_ORARI.contains(flusso) ? "MISURE_POD_ORARI"
				: "MISURE_POD_NON_ORARI";
		return new SwitchOutStatoPod(prestazione, cpGestore, cpUtente, utf, riferimento, flusso, tabella, nuprogre);
	}

	public void check(final SafeListMap<String, Prestazione> prestazioni)
			throws SegnaleNotHandledException,
				PrestazioneNotFoundException {

		// Each code in PNO_CDUNIPRE_LIST must exist under the PNO flow and have a signal; the
		// first failure stops the check.
		this.check(prestazioni, StrategyHelper.PNO_CDUNIPRE_LIST, FLUSSI);
	}
}
