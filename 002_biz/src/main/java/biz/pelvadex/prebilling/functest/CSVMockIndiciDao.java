package biz.pelvadex.prebilling.functest;

import biz.pelvadex.prebilling.dao.NullMockIndiciDao;
import biz.pelvadex.prebilling.model.indici.IndiceQuartorario;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.DaysOfMonthIterable;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.csv.CsvReader;

/**
 * Quarter-hour indices from indici.csv. Each row expands to every hour of every day of its month,
 * each hourly value filling its four quarters.
 */
class CSVMockIndiciDao extends NullMockIndiciDao {

	private List<IndiceQuartorario> indici;

	public CSVMockIndiciDao(File parent) throws IOException {
		this.indici = getIndici(parent);
	}

	private static List<IndiceQuartorario> getIndici(File parent) throws IOException {
		List<IndiceQuartorario> indici = new ArrayList<>();
		File file = new File(parent, "indici.csv");
		if(file.exists()) {
			CsvReader reader = new CsvReader(";");
			try {
				reader.setFile(file);
				String[] row = reader.getNextRow();
				while(reader.hasNext()){
					row = reader.next();
					List<IndiceQuartorario> indiciOfferta = buildIndici(row);
					indici.addAll(indiciOfferta);
				}
			}finally {
				reader.close();
			}
		}
		return indici;
	}

	private static List<IndiceQuartorario> buildIndici(String[] row) {
		List<IndiceQuartorario> indici = new ArrayList<>();
		int mercato = Integer.parseInt(row[0].trim());
		int zona = Integer.parseInt(row[1].trim());
		int year = Integer.parseInt(row[2].trim());
		// Column 3 is a month name, upper-cased before lookup. CSVMockDaoHelper reads months as
		// numbers instead.
		Month month = Month.valueOf(row[3].trim().toUpperCase());
		// Optional column 4. When it is true, only hours 1 to 9 of each day are kept. A full
		// 30-day month gives 2880 entries, but with this flag it gives 1080.
		boolean errore = row.length<=4? false: Boolean.parseBoolean(row[4].trim());
		for(int day: new DaysOfMonthIterable(year, month)) {
			Date data = CalendarTools.getDate(year, month, day); 
			for(int ora=1; ora<=24; ora++) {
				for(int quarto=0; quarto<4; quarto++) {
					IndiceQuartorario indice = new IndiceQuartorario(mercato, zona, data, (ora-1)*4+quarto, ora);
					if(!errore || ora<10) {
						indici.add(indice);
					}
				}
			}
		}
		return indici;
	}
	
	@Override
	public List<IndiceQuartorario> getIndici(int anno, Month mese){
		// Year and month are ignored.
		return this.indici;
	}


}
