/*
 * Enumerates four measurement kinds, each tied to its own TipoMisuraManager. Row reads
 * (measurement date, reading type and register values) are forwarded to that manager, so the
 * reading logic is chosen by the constant.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.gas.dao.misure.model.InvalidDataValue;
import biz.pelvadex.prebilling.gas.dao.misure.model.TipoLettura;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

public enum TipoMisuraGas {

    PERIODICA(new MisuraPeriodicaManager()),
    RETTIFICA(new MisuraRettificaManager()),
    MENSILE(new MisuraMensileManager()),
    RETTIFICA_MENSILE(new MisuraRettificaVolturaManager());

    /**
     * There is one manager instance per constant, created when the enum loads and shared by all
     * callers.
     */
    private final TipoMisuraManager manager;

    private TipoMisuraGas(final TipoMisuraManager manager) {
        this.manager = manager;
    }

    Date getDataMisura(final ResultSet rs) throws SQLException {
        return manager.getDataMisura(rs);
    }

    TipoLettura getTipoLettura(final ResultSet rs) throws InvalidDataValue, SQLException {
        return manager.getTipoLettura(rs);
    }

    double getSegnante(final ResultSet rs) throws SQLException {
        return manager.getSegnante(rs);
    }

    double getSegnanteConv(final ResultSet rs) throws SQLException {
        return manager.getSegnanteConv(rs);
    }
}
