/*
 * Maps the TipoMisuraManager methods for rows whose measure date is LET_DATA_COMP and whose
 * reading type and totals come from LET_ columns. The collection fields come from PDR_ columns.
 * The two rectification fields are not read and return empty strings.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.gas.dao.misure.model.InvalidDataValue;
import biz.pelvadex.prebilling.gas.dao.misure.model.TipoLettura;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

class MisuraPeriodicaManager implements TipoMisuraManager {

    @Override
    public Date getDataMisura(final ResultSet rs) throws SQLException {
        return rs.getDate("LET_DATA_COMP");
    }

    @Override
    public TipoLettura getTipoLettura(final ResultSet rs) throws InvalidDataValue, SQLException {
        // This is the only method here that can throw InvalidDataValue, when TipoLettura.build
        // rejects the LET_TIPO_LETTURA code.
        return TipoLettura.build(rs.getString("LET_TIPO_LETTURA"));
    }

    @Override
    public double getSegnante(final ResultSet rs) throws SQLException {
        // Totals come from LET_TOT_ columns, not the DL_LET_TOT_ ones used by the DL_-based
        // mapping.
        return rs.getDouble("LET_TOT_PREL");
    }

    @Override
    public double getSegnanteConv(final ResultSet rs) throws SQLException {
        return rs.getDouble("LET_TOT_CONV");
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
     * Empty strings, not null, for both rectification fields.
     */
    @Override
    public String getTipoRettifica(final ResultSet rs) {
        return "";
    }

    @Override
    public String getMotRettLett(final ResultSet rs) {
        return "";
    }

}
