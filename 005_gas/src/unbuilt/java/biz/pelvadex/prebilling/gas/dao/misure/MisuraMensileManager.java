/*
 * Reads a row's date, reading type and meter and converter totals from the DL_ columns, taking the
 * date from DL_DATA_RACC.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.gas.dao.misure.model.InvalidDataValue;
import biz.pelvadex.prebilling.gas.dao.misure.model.TipoLettura;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

class MisuraMensileManager implements TipoMisuraManager {

	@Override
	public Date getDataMisura(final ResultSet rs) throws SQLException {
		return rs.getDate("DL_DATA_RACC");
	}

	@Override
	public TipoLettura getTipoLettura(final ResultSet rs)
			throws InvalidDataValue, SQLException {
		// TipoLettura.build may throw InvalidDataValue, which is passed on to the caller.
		return TipoLettura.build(rs.getString("DL_TIPO_LETTURA"));
	}

	@Override
	public double getSegnante(ResultSet rs) throws SQLException {
		return rs.getDouble("DL_LET_TOT_PREL");
	}

	@Override
	public double getSegnanteConv(ResultSet rs) throws SQLException {
		return rs.getDouble("DL_LET_TOT_CONV");
	}

}
