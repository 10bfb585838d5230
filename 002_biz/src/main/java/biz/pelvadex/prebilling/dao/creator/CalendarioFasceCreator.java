/*
 * Builds a whole month's CalendarioFasceMensile from many consecutive rows, one per hour of each
 * day, not from a single row. It reads the identifying columns from the current row. Then, for
 * every day the calendar yields and every hour from HourIterable, it checks the row's giorno and
 * ora against the expected values, stores the row's fascia and advances the cursor. The query must
 * therefore return the month's rows ordered by day and then hour, with none missing.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.misure.model.fasce.CalendarioFasceGiornaliero;
import biz.pelvadex.misure.model.fasce.CalendarioFasceMensile;
import biz.pelvadex.misure.model.fasce.FasciaOraria;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.lanbenex.pelvadex.calendar.HourIterable;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataAccessException;
import org.lanbenex.pelvadex.db.RecordCreator;

public class CalendarioFasceCreator implements
		RecordCreator<CalendarioFasceMensile> {

	@Override
	public CalendarioFasceMensile createRecord(ResultSet rs)
			throws SQLException {
		String id = rs.getString("ID_CALENDARIO");
		int anno = rs.getInt("anno");
		Month mese = Month.valueOf(rs.getInt("mese"));
		CalendarioFasceMensile calendarioFasceMensile = new CalendarioFasceMensile(id, anno, mese);
		for(CalendarioFasceGiornaliero calendarioFasceGiornaliero : calendarioFasceMensile) {
			int giorno = calendarioFasceGiornaliero.getGiorno();
			// controllo coerenza
			int giornoDb = rs.getInt("giorno");
			if(giorno != giornoDb) {
				throw new DataAccessException(new StringBuilder("trovato giorno ")
						.append(giornoDb).append(" al posto di ").append(giorno)
						.append(" per il mese ").append(mese.getIndex())
						.append("/").append(anno).toString());
			}
			for(Integer integer : new HourIterable()) {
				int ora = integer.intValue();
				// controllo coerenza
				int oraDb = rs.getInt("ora");
				// If hour 5 of a day is missing, the row for hour 6 arrives while 5 is expected,
				// and the build stops here instead of shifting every later fascia by one hour.
				if(ora != oraDb) {
					throw new DataAccessException(new StringBuilder("trovata ora ")
							.append(oraDb).append(" al posto di ").append(ora)
							.append(" per il giorno ").append(giorno).append("/")
							.append(mese.getIndex()).append("/").append(anno).toString());
				}
				// The fascia column is used as an index into FasciaOraria.values(), so it depends
				// on the enum's declaration order. A value outside that range throws
				// ArrayIndexOutOfBoundsException.
				FasciaOraria fasciaOraria = FasciaOraria.values()[rs
						.getInt("fascia")];
				calendarioFasceGiornaliero.setFascia(ora, fasciaOraria);
				// Advancing the cursor inside the loop is what walks the month's rows. The result
				// of next() is not checked, so if the rows run out early, the following read on
				// the exhausted cursor fails with an SQLException.
				rs.next();
			}	
		}
		return calendarioFasceMensile;
	}

}
