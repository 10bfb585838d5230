package biz.pelvadex.prebilling.services;

import biz.pelvadex.misure.model.fasce.CalendarioFasceGiornaliero;
import biz.pelvadex.misure.model.fasce.CalendarioFasceMensile;
import biz.pelvadex.misure.model.fasce.FasciaOraria;

import junit.framework.TestCase;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;

/**
 * An abstract {@link TestCase} with methods to be used by specific test cases.
 */
public abstract class PrebillingTestCase extends TestCase {

	/**
	 * @return a calendario mensile for the given month of 2016
	 */
	public static CalendarioFasceMensile getFasce(final Month mese) {
		// Calendar code "1" and year 2016 are fixed; only the month varies.
		final CalendarioFasceMensile calendarioFasce = new CalendarioFasceMensile("1", 2016, mese);
		final int ngiorni = CalendarTools.getDaysOfMonth(2016, mese);
		// Runs giorno from 1 to ngiorni; ngiorni + 1.0 is a double, so giorno is widened for the
		// comparison.
		for (int giorno = 1; giorno < (ngiorni + 1.0); giorno++) {
			final CalendarioFasceGiornaliero cg = new CalendarioFasceGiornaliero("1", 2016, mese, giorno);
			// Hours run 1 to 24.
			for (int ora = 1; ora < 25; ora++) {
				final int mod = ora % 3;
				// ora % 3 cycles 1, 2, 0, so hour 1 gets values()[1], hour 2 values()[2], hour 3
				// values()[0]; FasciaOraria needs at least three constants.
				cg.setFascia(ora, FasciaOraria.values()[mod]);
			}
			calendarioFasce.setFasciaGiornaliera(giorno, cg);
		}
		return calendarioFasce;
	}
}
