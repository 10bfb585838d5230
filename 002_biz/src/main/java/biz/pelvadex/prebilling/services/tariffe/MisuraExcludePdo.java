/*
 * Adapts a Pdo to MisuraExclude, delegating each getter to the wrapped Pdo.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.model.misure.Pdo;

import java.util.Date;

import org.lanbenex.pelvadex.calendar.Month;

public class MisuraExcludePdo implements MisuraExclude<Pdo> {

	private final Pdo pdo;

	public MisuraExcludePdo(Pdo pdo) {
		this.pdo = pdo;
	}

	@Override
	public String getCodicePod() {
		return this.pdo.getCodicePod();
	}

	@Override
	public Date getDataImport() {
		return this.pdo.getDataImport();
	}

	@Override
	public Date getStartDate() {
		// The start date comes from the Pdo's period.
		return this.pdo.getPeriod().getStartDate();
	}

	@Override
	public int getAnno() {
		// Unlike MisuraExcludeMno, year and month are read from getRilMese rather than derived
		// from the start date, so the two sources are independent.
		return this.pdo.getRilMese().getAnno();
	}

	@Override
	public Month getMese() {
		return this.pdo.getRilMese().getMese();
	}

	@Override
	public String getFirstCodiceFlusso() {
		return this.pdo.getFirstCodiceFlusso();
	}

	@Override
	public Pdo getMisura() {
		return this.pdo;
	}

}
