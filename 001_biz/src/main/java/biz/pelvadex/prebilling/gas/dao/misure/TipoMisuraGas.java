/*
 * Enumerates six kinds of gas reading and routes row-reading calls to a manager bound to each
 * kind, so code reading a ResultSet picks the kind once and then calls the same accessors for any
 * of them.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.gas.dao.misure.model.InvalidDataValue;
import biz.pelvadex.prebilling.gas.dao.misure.model.TipoLettura;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public enum TipoMisuraGas {

	/**
	 * Each constant holds one manager created when the enum is initialised and shared by every use
	 * of that constant, so a manager must not keep per-row state.
	 */
	PERIODICA(new MisuraPeriodicaManager()),
	RETTIFICA_PERIODICA(new MisuraRettificaPeriodicaManager()),
	MENSILE(new MisuraMensileManager()),
	RETTIFICA_MENSILE(new MisuraRettificaMensileManager()),
	VOLTURA(new MisuraVolturaManager()),
	RETTIFICA_VOLTURA(new MisuraRettificaVolturaManager());
	
	private final TipoMisuraManager manager;
	
	private TipoMisuraGas(final TipoMisuraManager manager){
		this.manager = manager;
	}
	
	/**
	 * Each accessor only delegates to the bound manager with the same ResultSet; they are
	 * package-private, so only this package reads rows through them.
	 */
	Date getDataMisura(final ResultSet rs) throws SQLException{
		return manager.getDataMisura(rs);
	}

	/**
	 * Only this accessor can also raise InvalidDataValue from the manager.
	 */
	TipoLettura getTipoLettura(final ResultSet rs) throws InvalidDataValue, SQLException{
		return manager.getTipoLettura(rs);
	}

	double getSegnante(final ResultSet rs) throws SQLException{
		return manager.getSegnante(rs);
	}

	double getSegnanteConv(final ResultSet rs) throws SQLException{
		return manager.getSegnanteConv(rs);
	}

	String getRaccolta(final ResultSet rs) throws SQLException{
		return manager.getRaccolta(rs);
	}

	String getEsitoRaccolta(final ResultSet rs) throws SQLException{
		return manager.getEsitoRaccolta(rs);
	}

	String getClasseGruppoMis(final ResultSet rs) throws SQLException{
		return manager.getClasseGruppoMis(rs);
	}

	String getTipoRettifica(final ResultSet rs) throws SQLException{
		return manager.getTipoRettifica(rs);
	}

	String getMotRettLett(final ResultSet rs) throws SQLException{
		return manager.getMotRettLett(rs);
	}

}
