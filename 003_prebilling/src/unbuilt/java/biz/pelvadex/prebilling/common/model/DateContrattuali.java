package biz.pelvadex.prebilling.common.model;

import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;

/**
 * Immutable set of contract dates shared by the contract types.
 */
public class DateContrattuali {
	private final Date dataInizio;
	private final Date dataFine;
	private final Date dataValidita;
	private final Date dataSospensione;

	public DateContrattuali(Date dataInizio, Date dataFine, Date dataValidita, Date dataSospensione) {
		this.dataInizio = dataInizio;
		// A missing end date becomes the end of time, so getDataFine never returns null and open
		// contracts compare as never ending.
		this.dataFine = dataFine == null ? CalendarTools.getEndOfTime() : dataFine;
		this.dataSospensione = dataSospensione;
		this.dataValidita = dataValidita;
	}

	/**
	 * @return la data di inizio contratto
	 */
	public Date getDataInizio() {
		return this.dataInizio;
	}

	/**
	 * 
	 * @return la data di fine contratto
	 */
	public Date getDataFine() {
		return this.dataFine;
	}

	/**
	 * 
	 * @return la data di sospensione
	 */
	public Date getDataSospensione() {
		return this.dataSospensione;
	}

	/**
	 * 
	 * @return la data di variazione tariffa
	 */
	public Date getDataValidita() {
		return this.dataValidita;
	}

}
