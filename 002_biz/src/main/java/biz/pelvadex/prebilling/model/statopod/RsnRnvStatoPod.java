package biz.pelvadex.prebilling.model.statopod;

import biz.pelvadex.prebilling.model.misure.MisuraPod;

import java.util.Date;

/**
 * State of an RSN or RNV correction: the readings come from current, the meter constants from
 * riferimento, the movement date from current.
 */
public class RsnRnvStatoPod extends AbstractRVStatoPod {

	public RsnRnvStatoPod(Prestazione prestazione, String flusso, MisuraPod current, StatoPod riferimento,
			int nuprogre) {
		super(prestazione, flusso, current, current.getLastAttiva(), current.getLastReattiva(), riferimento,
				nuprogre, current.getDataMovimento(), riferimento.getInmisCon(), riferimento.getInmisRea(),
				riferimento.getInmisPot());
	}

	/**
	 * A correction keeps the activation date of riferimento.
	 */
	@Override
	public Date findDataAttivazione(Prestazione prestazione, StatoPod riferimento) {
		return riferimento.getDataAttivazione();
	}
}
