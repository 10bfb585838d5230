package biz.pelvadex.prebilling.common.model;

import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;

/**
 * Holds only static date helpers, so it cannot be instantiated.
 */
public class ContrattiHelper {

	private ContrattiHelper() {

	}

	public static Date getInizioTariffa(DateContrattuali contratto, int anno, Month mese) {
		Date dataInizioMese = CalendarTools.getDate(anno, mese, 1);
		return getInizioTariffa(contratto, dataInizioMese);
	}

	/**
	 * The tariff starts at the later of the given date and the rate-change date. For example, 1
	 * March and 15 March give 15 March.
	 */
	public static Date getInizioTariffa(DateContrattuali contratto, Date date) {
		Date dataValidita = contratto.getDataValidita();
		return CalendarTools.max(date, dataValidita);
	}

	/**
	 * Restitusce la data di fine tariffa pari alla data minore fra la data di di fine mese, la data di sospensione e la data fine contratto
	 */
	public static Date getFineTariffa(int anno, Month mese, DateContrattuali contratto) {
		Date dataFineMese = CalendarTools.getEndDate(anno, mese);
		Date dataFineContratto = contratto.getDataFine();
		Date dataSospensione = contratto.getDataSospensione();

		// Example: a month end of 31 March, a suspension on 20 March and a contract end of 30 June
		// give 20 March.
		return CalendarTools.minNullable(dataFineMese, CalendarTools.minNullable(dataSospensione, dataFineContratto));

	}
}
