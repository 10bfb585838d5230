/*
 * Maps the current row to a PraGiornaliero made of a zone id, the reference date and one value per
 * quarter hour of that day. The array is sized from getHoursOfDay in both modes. Hourly rows are
 * spread evenly over quarters, while quarter-hour rows are copied as they are.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.prebilling.model.pra.PraGiornaliero;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.db.RecordCreator;

public class PraGiornalieroCreator implements RecordCreator<PraGiornaliero> {

	private final boolean quartorario;

	public PraGiornalieroCreator(boolean quartorario) {
		super();
		this.quartorario = quartorario;
	}

	@Override
	public PraGiornaliero createRecord(ResultSet rs) throws SQLException {
		int idZona = rs.getInt("ZONA_ID");
		Date date = rs.getDate("DATA_RIFERIMENTO");
		double[] values = quartorario ? getValuesQuartorari(rs, date) : getValuesOrari(rs, date);
		return new PraGiornaliero(idZona, date, values);
	}

	private static double[] getValuesOrari(ResultSet rs, Date date) throws SQLException {
		int numHours = CalendarTools.getHoursOfDay(date);
		double[] values = new double[numHours * 4];
		for (int ora = 0; ora < numHours; ora++) {
			// Each hourly column is divided by four and written to that hour's four slots: H3 = 8
			// sets indices 8 to 11 to 2. A NULL column reads as 0.
			double value = rs.getDouble("H" + (ora + 1)) / 4;
			for (int index = (ora * 4); index < ((ora + 1) * 4); index++) {
				values[index] = value;
			}
		}
		return values;
	}

	private static double[] getValuesQuartorari(ResultSet rs, Date date) throws SQLException {
		int numQuarti = CalendarTools.getHoursOfDay(date) * 4;
		double[] values = new double[numQuarti];
		for (int ora = 0; ora < numQuarti; ora++) {
			// Column QH(i+1) fills slot i, so QH1 goes to index 0.
			values[ora] = rs.getDouble("QH" + (ora + 1));
		}
		return values;
	}

}
