/*
 * Reads the kind-specific fields from the current ResultSet row for one measurement kind;
 * TipoMisuraGas holds one implementation per constant and delegates to it.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.gas.dao.misure.model.InvalidDataValue;
import biz.pelvadex.prebilling.gas.dao.misure.model.TipoLettura;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

interface TipoMisuraManager {

	Date getDataMisura(final ResultSet rs) throws SQLException;

	/**
	 * Unlike the other reads, this one may also throw InvalidDataValue.
	 */
	TipoLettura getTipoLettura(final ResultSet rs) throws InvalidDataValue, SQLException;

	double getSegnante(final ResultSet rs) throws SQLException;

	double getSegnanteConv(final ResultSet rs) throws SQLException;
}
