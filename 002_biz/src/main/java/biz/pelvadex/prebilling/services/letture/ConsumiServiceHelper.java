/*
 * Turns the monthly readings of one Pdo into a MisureMese that holds only readings chaining
 * without gaps from the day before the start date up to the end date. A MisuraAccumulator over the
 * Pdo's RilMese yields the readings one at a time. The first loop discards readings dated before
 * the start, and the second appends contiguous readings until data runs out, a gap appears or the
 * end date is reached.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.model.calendar.CalendarMap;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.services.CalendarNotFoundException;
import biz.pelvadex.prebilling.services.common.MisuraAccumulator;

import java.util.Date;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.CalendarTools;

public class ConsumiServiceHelper {
	
	private final String idCalendario;
	private final PrebillingConfiguration configuration;
	private final CalendarMap calendarMap;

	public ConsumiServiceHelper(String idCalendario, PrebillingDao prebillingDao, PrebillingConfiguration configuration) {
		this.idCalendario = idCalendario;
		this.configuration = configuration;
		// Built once per helper, so every Pdo processed through this helper shares the same
		// calendar map.
		this.calendarMap = new CalendarMap(prebillingDao);
	}

	public MisureMese getMisureMese(Pdo pdo, Date dataInizio, Date dataFine) throws CalendarNotFoundException {
		MisureMese misureMese = new MisureMese();
		RilMese rilMese = pdo.getRilMese();
		MisuraAccumulator accumulator = new MisuraAccumulator(rilMese, calendarMap, configuration);
		// An empty idCalendario leaves the accumulator without an offer.
		if (!idCalendario.isEmpty()) {
			String codicePod = pdo.getCodicePod();
			accumulator.setOfferta(idCalendario, codicePod, idCalendario);
		}
		// Starts one day before dataInizio, so a reading dated on that day is kept as the opening
		// reading.
		Date startDate = CalendarTools.previousDay(dataInizio);
		double potMax = pdo.getPotMax().doubleValue();
		Misura misura;
		do {
			misura = accumulator.buildMisuraRaw(false, startDate, potMax);
			// salta le misure precedenti al giorno prima dell'inizio
			Date misuraDate = misura.getDate();
			if (misuraDate == null || !misuraDate.before(startDate)) {
				break;
			}
		} while (true);
		// The date the accumulator expects after the skip loop becomes the start of the first kept
		// reading.
		startDate = accumulator.getExpectedDate();
		do {
			misura = accumulator.buildMisuraRaw(false, dataFine, potMax);
			Set<String> id = misura.getId();
			Date misuraDate = misura.getDate();
			if (misuraDate == null || id.isEmpty()) {
				//manca la misura e non è concatenabile
				//interrompe la lettura delle misure
				break;
			}
			misureMese.add(misura, startDate, misuraDate);
			Date expectedDate = accumulator.getExpectedDate();
			Date nextDate = CalendarTools.nextDay(misuraDate);
			// For example, a reading dated the 10th gives the 11th; if the accumulator now expects
			// the 14th, days are missing and the month stops here.
			if (nextDate.before(expectedDate)) {
				// misura non contigua
				break;
			}
			// Stops once a reading falls on or after dataFine.
			if (!misuraDate.before(dataFine)) {
				break;
			}
		} while (true);
		return misureMese;
	}

}
