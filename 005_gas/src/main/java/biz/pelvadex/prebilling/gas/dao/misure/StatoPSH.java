/*
 * Binds a processing-status record onto a prepared statement in placeholder order 1 to 5: the
 * status name, the formatted date, the execution id, the function name and a prefixed company
 * code.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.gas.Funzionalita;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;

class StatoPSH implements PrepareStatementHandler {

    private final Funzionalita funzionalita;
    private final String azienda;
    private final TipoStato stato;
    private final DateFormat dateFormat;
    private final String idEsecuzione;
    private final Date date;

    public StatoPSH(final Funzionalita funzionalita,
            final String azienda,
            final TipoStato stato,
            final Date date,
            final String idEsecuzione,
            final DateFormat dateFormat) {
        super();
        this.funzionalita = funzionalita;
        // The company code is stored with the "RESELLER-" prefix, so "X01" is bound as
        // "RESELLER-X01", and a null code becomes "RESELLER-null".
        this.azienda = new StringBuilder("RESELLER-").append(azienda).toString();
        this.stato = stato;
        this.date = date;
        this.idEsecuzione = idEsecuzione;
        this.dateFormat = dateFormat;
    }

    @Override
    public void prepare(final PreparedStatement statement) throws SQLException {
        statement.setString(1, stato.name());
        // The date is bound as text in the caller's DateFormat, so the stored value follows that
        // format and not the driver's date type.
        statement.setString(2, dateFormat.format(date));
        statement.setString(3, idEsecuzione);
        statement.setString(4, funzionalita.name());
        statement.setString(5, azienda);
    }
}
