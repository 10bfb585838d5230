/*
 * Maps one row of indice, data and valore columns to a PrezzoGas. A NULL valore reads as 0.0
 * through getDouble, while a NULL data passes through as null.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.gas.dao.misure.model.PrezzoGas;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class PrezzoGasCreator implements RecordCreator<PrezzoGas> {

	@Override
	public PrezzoGas createRecord(final ResultSet rs) throws SQLException {
		final String indice = rs.getString("indice");
		final Date data = rs.getDate("data");
		final double valore = rs.getDouble("valore");
		return new PrezzoGas(indice, data, valore);
	}

}
