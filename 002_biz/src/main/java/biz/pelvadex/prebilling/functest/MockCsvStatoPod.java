/*
 * Answers POD-state queries from one CSV row, reading each field by fixed column position and
 * trimming it. Columns 0 and 2 to 7 are read without a length check, so on a shorter row those
 * getters throw ArrayIndexOutOfBoundsException. Later columns are optional and fall back to
 * defaults. Dates are parsed with FunctionalTest.DATE_FORMAT.
 */
package biz.pelvadex.prebilling.functest;

import biz.pelvadex.prebilling.services.NullMockStatoPod;

import java.text.ParseException;
import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;

class MockCsvStatoPod extends NullMockStatoPod {
	
	private final String[] row;

	public MockCsvStatoPod(String[] row) {
		this.row = row;
	}

	@Override
	public boolean getFlmisCon() {
		return true;
	}

	@Override
	public int getNuprogre() {
		return Integer.parseInt(this.row[5].trim());
	}

	@Override
	public String getCpGestore() {
		return this.row[4].trim();
	}

	/**
	 * Column 0 serves as both the state and the pod code.
	 */
	@Override
	public String getStato() {
		return this.row[0].trim();
	}

	@Override
	public Date getDataCessazione() {
		return getDate(this.row[3]);
	}

	@Override
	public Date getDataMovimento() {
		return getDate(this.row[2]);
	}

	@Override
	public Date getDataAttivazione() {
		// Column 13 falls back to a fixed date when it is absent or blank.
		return this.row.length > 13 && !this.row[13].trim().isEmpty() ? getDate(this.row[13]) : 
			CalendarTools.getDate(2018, Month.APRIL, 15);
	}

	@Override
	public String getPod() {
		return this.row[0].trim();
	}

	/**
	 * A blank value gives null; an unparsable one is rethrown unchecked, so the overridden getters
	 * need no throws clause.
	 */
	private static Date getDate(String value) {
		try {
			return value.trim().isEmpty() ? null : FunctionalTest.DATE_FORMAT.parse(value.trim());
		} catch (ParseException exc) {
			throw new RuntimeException(exc);
		}
	}

	@Override
	public boolean isPraticaAnnullata() {
		// Only the exact lowercase text "true" counts, unlike column 15, which
		// Boolean.parseBoolean reads case-insensitively.
		return this.row[6].trim().equals("true");
	}

	@Override
	public boolean getFlagOrario() {
		return this.row[7].trim().equals("true");
	}

	@Override
	public String getNuMatrA() {
		return this.row.length > 8 && !row[8].trim().isEmpty() ? row[8].trim() : "spimatr";
	}

	@Override
	public String getNuMatricBio() {
		return "";
	}

	@Override
	public String getCdunipre() {
		return this.row.length > 9 ? this.row[9].trim() : null;
	}

	@Override
	public String getCdFlusso() {
		// Only a missing column gives "SNF"; a present but empty column gives an empty string.
		return this.row.length > 10 ? this.row[10].trim() : "SNF";
	}

	@Override
	public String getCf() {
		return this.row.length > 12 && !this.row[12].trim().isEmpty() ? this.row[12].trim() : null;
	}

	@Override
	public String getServizioTutela() {
		return "sertutold";
	}

	@Override
	public Date getDataPrestazione() {
		String data = this.row.length > 11 ? this.row[11].trim() : null;
		try {
			return (data == null || data.trim().isEmpty()) ? null : FunctionalTest.DATE_FORMAT.parse(data);
		} catch (ParseException exc) {
			throw new RuntimeException(exc);
		}
	}

	@Override
	public String getCpUtente() {
		return this.row.length > 14 ? this.row[14].trim() : null;
	}

	@Override
	public boolean isFlMisBio() {
		return this.row.length > 15 ? Boolean.parseBoolean(this.row[15].trim()) : false;
	}
}
