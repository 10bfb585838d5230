/*
 * Reads a row's date, reading type and meter and converter totals from the LET_ columns, taking
 * the date from LET_DATA_COMP.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.gas.dao.misure.model.InvalidDataValue;
import biz.pelvadex.prebilling.gas.dao.misure.model.TipoLettura;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

class MisuraPeriodicaManager implements TipoMisuraManager {

	@Override
	public Date getDataMisura(final ResultSet rs) throws SQLException {
		return rs.getDate("LET_DATA_COMP");
	}

	@Override
	public TipoLettura getTipoLettura(final ResultSet rs)
			throws InvalidDataValue, SQLException {
		// Declared to throw InvalidDataValue from TipoLettura.build; the caller handles it.
		return TipoLettura.build(rs.getString("LET_TIPO_LETTURA"));
	}

	@Override
	public double getSegnante(ResultSet rs) throws SQLException {
		return rs.getDouble("LET_TOT_PREL");
	}

	@Override
	public double getSegnanteConv(ResultSet rs) throws SQLException {
		return rs.getDouble("LET_TOT_CONV");
	}

}
