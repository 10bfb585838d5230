/*
 * Adapts an Mno to MisuraExclude, delegating each getter to the wrapped object.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.model.misure.Mno;

import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;

public class MisuraExcludeMno implements MisuraExclude<Mno> {

	private final Mno misura;

	public MisuraExcludeMno(Mno misura) {
		this.misura = misura;
	}

	@Override
	public String getCodicePod() {
		return this.misura.getCodicePod();
	}

	@Override
	public Date getDataImport() {
		return this.misura.getDataImport();
	}

	@Override
	public Date getStartDate() {
		// The measurement date serves as the start date.
		return this.misura.getDataMisura();
	}

	@Override
	public int getAnno() {
		// Year and month are not read from the Mno. They are derived from getStartDate through
		// CalendarTools, so they always follow getDataMisura.
		return CalendarTools.getAnno(this.getStartDate());
	}

	@Override
	public Month getMese() {
		return CalendarTools.getMese(this.getStartDate());
	}

	@Override
	public String getFirstCodiceFlusso() {
		return this.misura.getCodiceFlusso();
	}

	@Override
	public Mno getMisura() {
		return this.misura;
	}

}
