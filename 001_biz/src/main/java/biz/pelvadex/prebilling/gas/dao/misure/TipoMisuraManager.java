/*
 * Describes how one kind of gas reading extracts its fields from the current ResultSet row: date,
 * reading type, two meter values, collection and correction details.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.gas.dao.misure.model.InvalidDataValue;
import biz.pelvadex.prebilling.gas.dao.misure.model.TipoLettura;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

interface TipoMisuraManager {

	Date getDataMisura(final ResultSet rs) throws SQLException;

	/**
	 * getTipoLettura is the only method here that declares InvalidDataValue in addition to
	 * SQLException.
	 */
	TipoLettura getTipoLettura(final ResultSet rs) throws InvalidDataValue, SQLException;

	double getSegnante(final ResultSet rs) throws SQLException;

	double getSegnanteConv(final ResultSet rs) throws SQLException;

	String getRaccolta(final ResultSet rs) throws SQLException;

	String getEsitoRaccolta(final ResultSet rs) throws SQLException;

	String getClasseGruppoMis(final ResultSet rs) throws SQLException;

	String getTipoRettifica(final ResultSet rs) throws SQLException;

	String getMotRettLett(final ResultSet rs) throws SQLException;

}
