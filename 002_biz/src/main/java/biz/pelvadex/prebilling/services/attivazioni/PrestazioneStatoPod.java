/*
 * Pod state for an activation service. The metering flags, meter serial numbers and meter models
 * come from the reference state, the flow code comes from the Mno, and a new CurrentMisuraHandler
 * is attached. The activation date is taken from the reference, and a cessation date is set only
 * for state "C".
 */
package biz.pelvadex.prebilling.services.attivazioni;

import biz.pelvadex.prebilling.model.misure.MisuraD65;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.statopod.AbstractMnoStatoPod;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.services.letture.CurrentMisuraHandler;

import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;

public class PrestazioneStatoPod extends AbstractMnoStatoPod {

	public PrestazioneStatoPod(Prestazione prestazione, Mno mno, Date dataMovimento, StatoPod riferimento,
			double[] lastAttiva, double[] lastReattiva, int nuprogre, int defaultNCifre) {
		super(prestazione, mno.getCodiceFlusso(), mno, riferimento.getFlmisCon(), riferimento.getFlmisRea(),
				riferimento.getFlmisPot(), riferimento.getNuMatrA(), riferimento.getNuMatrR(), riferimento.getNuMatrP(),
				riferimento.getModContatoreA(), riferimento.getModContatoreR(), riferimento.getModContatoreP(),
				lastAttiva, lastReattiva, riferimento, nuprogre, dataMovimento, new CurrentMisuraHandler(),
				defaultNCifre);
	}

	@Override
	public Date findDataAttivazione(Prestazione prestazione, StatoPod riferimento) {
		return riferimento.getDataAttivazione();
	}

	@Override
	protected Date getDataCessazione(Prestazione prestazione, MisuraD65 mno) {

		String stato = prestazione.getStato();

		// State "C" gives the day before the measure's service date, e.g. a service on the 10th
		// ends on the 9th; any other state gives null, and a null state throws a
		// NullPointerException.
		return stato.equals("C") ? CalendarTools.previousDay(mno.getDataPrestazione()) : null;
	}

}
