/*
 * Pairs an SQL text with a binder that fills that text's placeholders from one TariffePdrData;
 * TariffeUpsertHandler runs one such handler per batch.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.gas.services.tariffe.TariffePdrData;

import java.sql.PreparedStatement;
import java.sql.SQLException;

interface UpsertTariffeHandler {

    String getQuery();

    void prepare(PreparedStatement statement, TariffePdrData tariffaElaborata) throws SQLException;
}
