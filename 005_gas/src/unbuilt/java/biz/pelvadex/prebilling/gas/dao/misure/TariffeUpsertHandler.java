/*
 * Replaces processed tariffs in two batched passes over the same nested map: first a delete batch,
 * then an insert batch, each built by an UpsertTariffeHandler. The map nests three levels of
 * string keys down to TariffePdr values, and each TariffePdr holds one TariffePdrData per date.
 * Each distinct date adds one batched row. Both passes share the connection given at construction.
 * The helper methods only walk the map and add rows to the single statement of the current pass.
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

    private final Map<String, Map<String, Map<String, TariffePdr>>> tariffe;
    private final Connection connection;

    public TariffeUpsertHandler(final Map<String, Map<String, Map<String, TariffePdr>>> tariffe,
                                final Connection connection) {
        this.connection = connection;
        this.tariffe = tariffe;
    }

    public void executeMultiUpdate() throws SQLException, UnrecoverableException {
        // The delete batch is fully executed before the insert statement is prepared.
        upsertTariffeElaborate(new DeleteTariffeElaborateHandler());
        upsertTariffeElaborate(new InsertTariffeElaborateHandler());
    }


    private void upsertTariffeElaborate(final UpsertTariffeHandler upsertTariffeHandler) throws SQLException, UnrecoverableException {
        final String query = upsertTariffeHandler.getQuery();
        // try-with-resources closes the statement after the batch runs, and also when it fails.
        try (final PreparedStatement statement = connection.prepareStatement(query)) {
            int count = 0;
            for (final Map<String, Map<String, TariffePdr>> tariffeMese : tariffe.values()) {
                count = count + upsertTariffeElaborateAzienda(statement, upsertTariffeHandler, tariffeMese);
            }
            // The batch runs only when at least one row was added, so an empty map sends nothing.
            // For example, two PDRs with 3 and 2 dates give a count of 5 and one batch of 5 rows.
            if (count > 0) {
                // clearParameters resets only the current parameter values; rows already added
                // with addBatch stay in the batch.
                statement.clearParameters();
                statement.executeBatch();
            }
        } catch (final RuntimeException e) {
            throw new UnrecoverableException(e);
        }
    }

    /**
     * Sums the rows added for every inner map of one outer entry.
     */
    private static int upsertTariffeElaborateAzienda(final PreparedStatement statement, final UpsertTariffeHandler upsertTariffeHandler, final Map<String, Map<String, TariffePdr>> tariffe) throws SQLException {
        int count = 0;
        for (final Map<String, TariffePdr> tariffeAziendaMese : tariffe.values()) {
            count = count + upsertTariffeElaborateMese(statement, upsertTariffeHandler, tariffeAziendaMese);
        }
        return count;
    }

    /**
     * Sums the rows added for each TariffePdr in one innermost map; the String key is not used.
     */
    private static int upsertTariffeElaborateMese(final PreparedStatement statement, final UpsertTariffeHandler upsertTariffeHandler, final Map<String, TariffePdr> tariffe) throws SQLException {
        int count = 0;
        for (final Map.Entry<String, TariffePdr> tariffeMesi : tariffe.entrySet()) {
            final TariffePdr tariffePdr = tariffeMesi.getValue();
            count = count + upsertTariffeElaboratePdr(statement, upsertTariffeHandler, tariffePdr);
        }
        return count;
    }

    private static int upsertTariffeElaboratePdr(final PreparedStatement statement, final UpsertTariffeHandler upsertTariffeHandler, final TariffePdr tariffe) throws SQLException {
        // The set keeps any date from being added twice for one TariffePdr, so its final size
        // equals the number of rows this PDR added.
        final Set<Date> dates = new HashSet<>();
        for (final Map.Entry<Date, TariffePdrData> tariffeAggiornate : tariffe.entrySet()) {
            final Date date = tariffeAggiornate.getKey();
            final TariffePdrData tariffaElaborata = tariffeAggiornate.getValue();
            if (dates.add(date)) {
                upsertTariffeHandler.prepare(statement, tariffaElaborata);
                statement.addBatch();
            }
        }
        return dates.size();
    }
}
