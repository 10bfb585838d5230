/*
 * Replaces stored tariffs in two passes over the same nested map: a delete pass, then an insert
 * pass, each run as a single JDBC batch on the shared connection. Both passes walk the values down
 * to each TariffePdr, ignore the String keys, and queue one statement per distinct validity Date
 * within each TariffePdr. The handler supplied for the pass gives the SQL and binds parameters for
 * every queued row.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.gas.services.tariffe.TariffePdr;
import biz.pelvadex.prebilling.gas.services.tariffe.TariffePdrData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.db.MultiUpdateHandler;
import org.lanbenex.pelvadex.exceptions.UnrecoverableException;

class TariffeUpsertHandler implements MultiUpdateHandler {

    private final Connection connection;
    /**
     * Three String-keyed levels end in a TariffePdr; the outer values are handled per company, and
     * only values, never keys, are read.
     */
    private final Map<String, Map<String, Map<String, TariffePdr>>> tariffe;
    
    public TariffeUpsertHandler(final Map<String, Map<String, Map<String, TariffePdr>>> tariffe,
                                final Connection connection) {
        this.connection = connection;
        this.tariffe = tariffe;
    }
    
    @Override
    public void executeMultiUpdate() throws SQLException, UnrecoverableException {
        // The delete batch has fully executed before the insert statement is prepared, as the
        // comment below describes; swapping them would let the delete pass act on rows just
        // inserted.
        upsertTariffeElaborate(new DeleteTariffeElaborateHandler());
        upsertTariffeElaborate(new InsertTariffeElaborateHandler());
    }
    
    /*
     * Metodo invocato 2 volte:
     * 1. con l'handler che fa la delete delle tariffe "vecchie"
     * 2. con l'handler che fa l'insert delle tariffe "nuove"
     */
    private void upsertTariffeElaborate(final UpsertTariffeHandler handler) throws SQLException, UnrecoverableException {
        // ottiene la query da eseguire (definita dall'handler)
        String query = handler.getQuery();
        // try-with-resources closes the statement even when a pass fails; SQLException propagates
        // as is, while any RuntimeException is wrapped in UnrecoverableException.
        try (PreparedStatement statement = this.connection.prepareStatement(query)) {
            // accoda N interrogazioni (batch) che elaborano/normalizzano tutte le tariffe della fornitura in argomento, poi le cancella/scrive su db
            int countBatch = 0;
            for (Map<String, Map<String, TariffePdr>> tariffeAzienda : this.tariffe.values()) {
                countBatch += upsertTariffeElaborateAzienda(statement, handler, tariffeAzienda);
            }

            // With an empty map, or maps that queue nothing, executeBatch is skipped entirely.
            if (countBatch > 0) {
                // clearParameters resets only the current parameter values; rows already added to
                // the batch are kept and executed.
                statement.clearParameters();
                statement.executeBatch();
            }
        } catch (RuntimeException e) {
            throw new UnrecoverableException(e);
        }
    }

    // Accoda N interrogazioni (batch) che elaborano/normalizzano tutte le tariffe della fornitura in argomento, relative a un'azienda
	private static int upsertTariffeElaborateAzienda(final PreparedStatement statement, final UpsertTariffeHandler handler,
	        final Map<String, Map<String, TariffePdr>> tariffeAzienda) throws SQLException {
	    // Batch counts are summed upward through each level so the caller can tell whether
	    // anything was queued.
	    int countBatch = 0;
        for (Map<String, TariffePdr> tariffeValiditaTariffePdr : tariffeAzienda.values()) {
            countBatch += upsertTariffeElaborateMese(statement, handler, tariffeValiditaTariffePdr);
        }
        return countBatch;
    }
	
	private static int upsertTariffeElaborateMese(final PreparedStatement statement, final UpsertTariffeHandler handler, final Map<String, TariffePdr> tariffeValiditaTariffePdr) throws SQLException {
        int countBatch = 0;
        for(Map.Entry<String, TariffePdr> entry : tariffeValiditaTariffePdr.entrySet()) {
            TariffePdr tariffePdr = entry.getValue();
            countBatch += upsertTariffeElaboratePdr(statement, handler, tariffePdr);
        }
        return countBatch;
    }

	private static int upsertTariffeElaboratePdr(final PreparedStatement statement, final UpsertTariffeHandler handler, final TariffePdr tariffa) throws SQLException {
	    // The set is scoped to one TariffePdr, so only a repeated Date within the same tariffa is
	    // skipped; for dates A, B, A the loop queues two rows and returns 2, while the same date
	    // under another PDR is queued again.
	    Set<Date> dateTariffeValide = new HashSet<>();
        int countBatch = 0;
        for (Map.Entry<Date, TariffePdrData> entryTariffe : tariffa.entrySet()) {
            Date dataValidita = entryTariffe.getKey();
            TariffePdrData tariffe = entryTariffe.getValue();
            if (dateTariffeValide.add(dataValidita)) {
                handler.prepare(statement, tariffe);
                statement.addBatch();
                countBatch++;
            }
        }
        return countBatch;
    } 

}
