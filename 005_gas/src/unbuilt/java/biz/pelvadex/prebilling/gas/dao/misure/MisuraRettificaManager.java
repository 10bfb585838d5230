package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.gas.dao.misure.model.TipoLettura;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * TipoMisuraManager per le misure di rettifica.
 * 
 * aspetti da tenere in considerazione: 1- la data di rilevazione viene prelevata
 * dalla colonna LET_DATA_RACC 2- il tipo di lettura e' sempre EFFETTIVA 3- il
 * segnante viene prelevato dalla colonna LET_TOT_PREL
 * 
 */
class MisuraRettificaManager implements TipoMisuraManager {

	@Override
	public Date getDataMisura(ResultSet rs) throws SQLException {
		return rs.getDate("LET_DATA_RACC");
	}

	/**
	 * Never throws InvalidDataValue, so rows read through this manager are never rejected because
	 * of their reading type.
	 */
	@Override
	public TipoLettura getTipoLettura(ResultSet rs) {
		return TipoLettura.EFFETTIVA;
	}

	@Override
	public double getSegnante(ResultSet rs) throws SQLException {
		return rs.getDouble("LET_TOT_PREL");
	}

	/**
	 * The converter segnante comes from LET_TOT_CONV, the same column the periodic manager uses.
	 */
	@Override
	public double getSegnanteConv(ResultSet rs) throws SQLException {
		return rs.getDouble("LET_TOT_CONV");
	}

}
