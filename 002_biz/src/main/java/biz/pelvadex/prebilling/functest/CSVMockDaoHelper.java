package biz.pelvadex.prebilling.functest;

import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.csv.CsvReader;

/**
 * classe di supporto per il test funzionale basato su dati .csv
 * 
 *
 */
class CSVMockDaoHelper {


	/**
	 * recupera un oggetto Date da una stringa
	 * @param string
	 * @return
	 * @throws ParseException
	 */
	public static Date getDate(String string) throws ParseException {
		Date date;
		// A blank or whitespace-only string gives null. Any other text must match
		// FunctionalTest.DATE_FORMAT, or parse throws ParseException.
		if(string.trim().isEmpty()) {
			date = null;
		}else {
			date = FunctionalTest.DATE_FORMAT.parse(string);
		}
		return date;
	}

	/**
	 * recupera un intero da una stringa
	 * @param string
	 * @return
	 */
	public static int getInteger(String string) {
		// There is no trim here, so a value with spaces around it throws NumberFormatException.
		return Integer.parseInt(string);
	}

	/**
	 * recupera un booleano da una stringa
	 * @param string
	 * @return
	 */
	public static boolean getBoolean(String string) {
		// Only "true" in any letter case gives true. Blank or padded text gives false, and null
		// throws.
		return string.toUpperCase().equals("TRUE");
	}

	/**
	 * restituisce un oggetto mese Pelvadex da una stringa numerica.
	 * Se la stringa è vuota restituisce null
	 * @param string
	 * @return
	 */
	public static Month getMonth(String string) {
		Month month;
		if(string.trim().isEmpty())
			month = null;
		else {
			// The blank check trims the value but this call does not, so a padded number such as "
			// 3" throws.
			int index = getInteger(string);
			month = Month.valueOf(index);
		}
		return month;	
	}

	/**
	 * restituisce un double da una stringa.
	 * Se la stringa è vuota restituisce null
	 * @param string
	 * @return
	 */
	public static Double getDouble(String string) {
		return string.trim().isEmpty()? null: Double.valueOf(string);
	}

	/**
	 * popola la lista di Pratica Volo usata dal mock dao per gli unit test
	 * @param parent
	 * @param fileName
	 * @throws IOException
	 * @throws ParseException 
	 */
	public static List<PraticaVolo> fillPiv(File parent, String fileName) throws IOException, ParseException {
		List<PraticaVolo> pivList = new ArrayList<>();
		File file = new File(parent, fileName);
		// A missing file gives an empty list, not an error.
		if(file.exists()) {
			CsvReader reader = new CsvReader(";");
			try {
				reader.setFile(file);
				// The first row is the header. It is read and dropped before the loop.
				String[] row = reader.getNextRow();
				while(reader.hasNext()){
					row = reader.next();
					PraticaVolo piv = getPraticaVolo(row);
					pivList.add(piv);
				}
			}finally {
				reader.close();
			}
		}
		return pivList;
	}

	private static PraticaVolo getPraticaVolo(String[] row) throws ParseException {
		String codicePod = row[0].trim();
		String reseller = row[1].trim();
		Date date = getDate(row[2].trim());
		if(date == null) {
			// A blank date column becomes the calendar's end of time instead of null. The same
			// date feeds both the SpecificaTecnica and the PraticaVolo.
			date = CalendarTools.getEndOfTime();
		}
		String codicePrestazione = row[3].trim();
		// Columns 4 and 5 are optional and default to "cpgestore" and calendar "1".
		String codPratAtt = row.length>4? row[4].trim(): "cpgestore";
		String calendarId = row.length>5? row[5].trim(): "1";
		SpecificaTecnica voltura = new SpecificaTecnica(calendarId, date);
		return new PraticaVolo(codicePod, reseller, voltura, codicePrestazione, codPratAtt, date, 0);
	}
	
}
