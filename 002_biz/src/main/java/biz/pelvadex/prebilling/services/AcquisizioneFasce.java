/*
 * Reads a semicolon-separated CSV of time-band assignments into the yearly CalendarioFasce. After
 * a header row, each row gives a month, an hour and one band number for each day of that month,
 * and every value is stored with setFascia. Call acquisisci before getCalendario to get a filled
 * calendar.
 */
package biz.pelvadex.prebilling.services;

import biz.pelvadex.misure.model.fasce.CalendarioFasce;
import biz.pelvadex.misure.model.fasce.FasciaOraria;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.csv.CsvReader;
import org.lanbenex.pelvadex.exceptions.InvalidValueException;
import org.lanbenex.pelvadex.file.InvalidFileFormat;
import org.springframework.web.multipart.MultipartFile;

public class AcquisizioneFasce {

	private static final int INDEX_MESE = 0;
	private static final int INDEX_ORA = 1;
	private static final int START = 2;
	/**
	 * One row per hour of each month: 24 × 12 = 288 data rows, plus the header.
	 */
	private static final int LINES_COUNT = 24 * 12;
	private static final String NAME = "fascia oraria";

	private CalendarioFasce calendario;

	public AcquisizioneFasce(final String id, final int anno) {
		calendario = new CalendarioFasce(id, anno);
	}

	public CalendarioFasce getCalendario() {
		return calendario;
	}

	public void acquisisci(MultipartFile file) throws IOException,
			InvalidFileFormat, InvalidValueException {
		CsvReader csvReader = new CsvReader(";");
		InputStream inputStream = file.getInputStream();
		InputStreamReader reader = new InputStreamReader(inputStream);
		csvReader.setReader(reader);
		try {
			// Skips the header row.
			csvReader.getNextRow();
			while (csvReader.hasNext()) {
				String[] data = csvReader.getNextRow();
				// An empty first cell ends the data, so trailing blank rows are not parsed.
				if (data[0].length() == 0) {
					break;
				}
				final int lineNumber = csvReader.getLineNumber();
				parse(data, lineNumber);
			}
		} catch (final Throwable t) {
			csvReader.close();
			throw t;
		}
		final int lineNumber = csvReader.getLineNumber();
		csvReader.close();
		// A final line number below 289 (header plus 288 rows) means some month/hour rows are
		// missing.
		if (lineNumber < LINES_COUNT + 1) {
			throw new InvalidFileFormat("file.invalidlinenumber");
		}
	}

	private void parse(String[] data, int nRow) throws InvalidValueException {
		String value;
		int fasciaInt;
		final int numMese = Integer.valueOf(data[INDEX_MESE]);
		final Month mese = Month.valueOf(numMese);
		final int ora = Integer.parseInt(data[INDEX_ORA]);
		final int anno = calendario.getAnno();
		// Reads only as many day columns as the month has, for example 29 for February in a leap
		// year; any extra columns are ignored.
		final int numGiorni = CalendarTools.getDaysOfMonth(anno, mese);
		for (int index = START; index < START + numGiorni; index++) {
			try {
				value = data[index];
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new InvalidValueException(NAME, "mancante", nRow);
			}
			try {
				fasciaInt = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				throw new InvalidValueException(NAME, value, nRow);
			}
			final int giorno = index - START + 1;
			// Band numbers are 1-based: 1 maps to the first FasciaOraria constant. Zero, negative
			// values and values above the number of bands are rejected, with the row number in the
			// error.
			if (fasciaInt <= 0 || fasciaInt > FasciaOraria.values().length) {
				throw new InvalidValueException(NAME,
						String.valueOf(fasciaInt), nRow);
			}
			final FasciaOraria fascia = FasciaOraria.values()[fasciaInt - 1];

			calendario.setFascia(mese, giorno, ora, fascia);

		}
	}
}
