package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.gas.dao.misure.model.TipoLettura;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * TipoMisuraManager per le misure di rettifica con voltura.
 * 
 * aspetti da tenere in considerazione: 1- la data di rilevazione viene prelevata
 * dalla colonna LET_DATA_RACC 2- il tipo di lettura è sempre EFFETTIVA 3- il
 * segnante viene prelevato dalla colonna LET_TOT_PREL
 * 
 */
class MisuraRettificaVolturaManager implements TipoMisuraManager {

	/**
	 * Reads the same columns and returns the same reading type as MisuraRettificaManager. A change
	 * to one does not carry over to the other.
	 */
	@Override
	public Date getDataMisura(ResultSet rs) throws SQLException {
		return rs.getDate("LET_DATA_RACC");
	}

	/**
	 * Never throws InvalidDataValue, so no row is dropped because of its reading type.
	 */
	@Override
	public TipoLettura getTipoLettura(ResultSet rs) {
		return TipoLettura.EFFETTIVA;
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
