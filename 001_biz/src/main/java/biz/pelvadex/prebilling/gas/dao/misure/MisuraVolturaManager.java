/*
 * Maps the TipoMisuraManager methods to the _EFF columns for the date and both totals, with a
 * fixed EFFETTIVA reading type. The collection fields come from PDR_ columns and both
 * rectification fields are empty strings. The date column is not returned as read but passed
 * through CalendarTools.previousDay.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.gas.dao.misure.model.TipoLettura;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;

class MisuraVolturaManager implements TipoMisuraManager {

    @Override
    public Date getDataMisura(final ResultSet rs) throws SQLException {
        // A NULL DL_DATA_MIS_EFF reaches previousDay as null.
        Date d = rs.getDate("DL_DATA_MIS_EFF");
        return CalendarTools.previousDay(d);
    }

    @Override
    public TipoLettura getTipoLettura(final ResultSet rs) {
        // Fixed reading type, so this mapping never consults a reading-type column or raises
        // InvalidDataValue.
        return TipoLettura.EFFETTIVA;
    }

    @Override
    public double getSegnante(final ResultSet rs) throws SQLException {
        // The totals come from DL_SEGN_MIS_EFF and DL_SEGN_CONV_EFF, not from the DL_LET_TOT_
        // columns.
        return rs.getDouble("DL_SEGN_MIS_EFF");
    }

    @Override
    public double getSegnanteConv(final ResultSet rs) throws SQLException {
        return rs.getDouble("DL_SEGN_CONV_EFF");
    }

    @Override
    public String getRaccolta(final ResultSet rs) throws SQLException {
        return rs.getString("PDR_RACCOLTA");
    }

    @Override
    public String getEsitoRaccolta(final ResultSet rs) throws SQLException {
        return rs.getString("pdr_esito_raccolta");
    }

    @Override
    public String getClasseGruppoMis(final ResultSet rs) throws SQLException {
        return rs.getString("pdr_classe_gruppo_mis");
    }

    @Override
    public String getTipoRettifica(final ResultSet rs) {
        return "";
    }

    @Override
    public String getMotRettLett(final ResultSet rs){
        return "";
    }

}
