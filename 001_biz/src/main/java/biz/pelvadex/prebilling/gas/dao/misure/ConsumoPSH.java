/*
 * Holds the values of one consumption row and binds them to a PreparedStatement when prepare is
 * called. Every field is final and set once in the constructor, so one instance binds the same
 * values on every call.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

class ConsumoPSH implements PrepareStatementHandler {

    private final String codicePdr;
    private final String cdREmi;
    private final Date dataMisura;
    private final double consumo;
    private final StatoMisure stato;
    private final ErroreElaborazioneGas errore;
    private final StatoMisure statoTariffe;
    private final ErroreElaborazioneGas erroreTariffe;
    private final Date dataEstrazione;
    
    public ConsumoPSH(final String codicePdr, final String cdREmi, final Date dataMisura,
            final double consumo, final StatoMisure stato, final ErroreElaborazioneGas errore,
            final StatoMisure statoTariffe,final ErroreElaborazioneGas erroreTariffe,
            final Date dataEstrazione) {
        this.codicePdr = codicePdr;
        this.cdREmi = cdREmi;
        this.dataMisura = dataMisura;
        this.consumo = consumo;
        this.stato = stato;
        this.errore = errore;
        this.statoTariffe = statoTariffe;
        this.erroreTariffe = erroreTariffe;
        this.dataEstrazione = dataEstrazione;
    }

    @Override
    public void prepare(final PreparedStatement ps) throws SQLException {
        ps.setDouble(1, consumo);
        // java.util.Date values are rebuilt as java.sql.Date from their millisecond time; a null
        // date here or at position 11 throws NullPointerException.
        ps.setDate(2, new java.sql.Date(dataEstrazione.getTime()));
        ps.setInt(3, stato.getCodice());
        // Each error takes two positions, its code and then its message; the tariff error repeats
        // the pattern at 7 and 8.
        ps.setInt(4, errore.getCodice());
        ps.setString(5, errore.getMessage());
        ps.setInt(6, statoTariffe.getCodice());
        ps.setInt(7, erroreTariffe.getCodice());
        ps.setString(8, erroreTariffe.getMessage());
        ps.setString(9, codicePdr);
        ps.setString(10, cdREmi);
        ps.setDate(11, new java.sql.Date(dataMisura.getTime()));

    }

}
