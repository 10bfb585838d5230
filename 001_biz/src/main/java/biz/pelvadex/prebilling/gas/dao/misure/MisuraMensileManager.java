/*
 * Supplies one column mapping for the TipoMisuraManager methods. The measure date, reading type
 * and both totals come from DL_ columns, and the collection fields come from PDR_ columns. The two
 * rectification fields are not read and come back as empty strings.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.gas.dao.misure.model.InvalidDataValue;
import biz.pelvadex.prebilling.gas.dao.misure.model.TipoLettura;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

class MisuraMensileManager implements TipoMisuraManager {

    
    @Override
    public Date getDataMisura(final ResultSet rs) throws SQLException {
        return rs.getDate("DL_DATA_RACC");
    }

    @Override
    public TipoLettura getTipoLettura(final ResultSet rs) throws InvalidDataValue, SQLException {
        // TipoLettura.build may throw InvalidDataValue for a DL_TIPO_LETTURA code it rejects; the
        // caller decides what happens to the row.
        return TipoLettura.build(rs.getString("DL_TIPO_LETTURA"));
    }

    @Override
    public double getSegnante(final ResultSet rs) throws SQLException {
        return rs.getDouble("DL_LET_TOT_PREL");
    }

    @Override
    public double getSegnanteConv(final ResultSet rs) throws SQLException {
        return rs.getDouble("DL_LET_TOT_CONV");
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

    /**
     * Returns an empty string rather than null, so consumers always get a non-null value for this
     * field.
     */
    @Override
    public String getTipoRettifica(final ResultSet rs) {
        return "";
    }

    @Override
    public String getMotRettLett(final ResultSet rs){
        return "";
    }

}
