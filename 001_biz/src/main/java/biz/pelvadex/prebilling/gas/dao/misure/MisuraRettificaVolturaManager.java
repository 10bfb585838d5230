/*
 * Works like the other rectification mappings: totals come from LET_TOT_ columns, tipo_rettifica
 * and mot_rett_lett are read, the reading type is fixed at EFFETTIVA and the collection fields are
 * empty. The difference is the measure date, which is LET_DATA_RACC passed through
 * CalendarTools.previousDay instead of the raw column.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.gas.dao.misure.model.TipoLettura;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;

class MisuraRettificaVolturaManager implements TipoMisuraManager {

    @Override
    public Date getDataMisura(final ResultSet rs) throws SQLException {
        // previousDay receives the raw getDate result, so a NULL LET_DATA_RACC reaches it as null.
        return CalendarTools.previousDay(rs.getDate("LET_DATA_RACC"));
    }

    @Override
    public TipoLettura getTipoLettura(final ResultSet rs) {
        return TipoLettura.EFFETTIVA;
    }

    @Override
    public double getSegnante(final ResultSet rs) throws SQLException {
        return rs.getDouble("LET_TOT_PREL");
    }

    @Override
    public double getSegnanteConv(final ResultSet rs) throws SQLException {
        return rs.getDouble("LET_TOT_CONV");
    }

    /**
     * The collection fields are not read and return empty strings.
     */
    @Override
    public String getRaccolta(final ResultSet rs) {
        return "";
    }

    @Override
    public String getEsitoRaccolta(final ResultSet rs) {
        return "";
    }

    @Override
    public String getClasseGruppoMis(final ResultSet rs) {
        return "";
    }

    @Override
    public String getTipoRettifica(final ResultSet rs) throws SQLException {
        return rs.getString("tipo_rettifica");
    }

    @Override
    public String getMotRettLett(final ResultSet rs) throws SQLException{
        return rs.getString("mot_rett_lett");
    }

}
