/*
 * Builds a state record on top of AbstractRVStatoPod. It takes the three measurement constants
 * from the reference state rather than from the current measurement, and it sets the activation
 * date through getNextDataAttivazione.
 */
package biz.pelvadex.prebilling.model.statopod;

import biz.pelvadex.prebilling.model.misure.MisuraPod;

import java.util.Date;

public class VnoStatoPod extends AbstractRVStatoPod {

		public VnoStatoPod(Prestazione prestazione, String flusso, MisuraPod current,
				double[] lastAttiva, double[] lastReattiva, StatoPod riferimento, int nuprogre, Date dataMovimento) {
			// The last three arguments copy the reference state's measurement constants, so this
			// record keeps the same constants as its reference.
			super(prestazione, flusso, current, lastAttiva, lastReattiva, riferimento, nuprogre, dataMovimento, riferimento.getInmisCon(),
					riferimento.getInmisRea(), riferimento.getInmisPot());
		}

		@Override
		public Date findDataAttivazione(Prestazione prestazione, StatoPod riferimento) {
			return getNextDataAttivazione(prestazione, riferimento);
		}
}
