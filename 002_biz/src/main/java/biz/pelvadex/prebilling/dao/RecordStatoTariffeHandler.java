/*
 * Writes hourly and non-hourly tariff results from StatoContainer. Both are kept as maps from
 * Destinatari to a ListMap from StatoMisure to result records. For each Destinatari one handler is
 * created and used for every state bucket under it, with the bucket key passed as the state, so
 * the states written come from the map rather than from fixed calls. All hourly results (Pdo) are
 * written before the non-hourly ones (MisuraNonoraria).
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.model.ResultRecord;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.model.misure.MisuraNonoraria;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.services.tariffe.Destinatari;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.exceptions.UnrecoverableException;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

class RecordStatoTariffeHandler extends AbstractRecordStatoHandler {

    private final StatoContainer status;

    public RecordStatoTariffeHandler(Connection connection, StatoContainer status) {
        super(connection);
        this.status = status;
    }

    @Override
    public void executeMultiUpdate() throws SQLException, UnrecoverableException {

        // Read once; a null map would fail at entrySet, so the container must return a map even
        // when there is nothing to write.
        Map<Destinatari, ListMap<StatoMisure, ResultRecord<Pdo, PrebillingError>>> tariffeOrarieResult = status.getTariffeOrarieResult();
        for (Map.Entry<Destinatari, ListMap<StatoMisure, ResultRecord<Pdo, PrebillingError>>> destinatariEntry : tariffeOrarieResult
                .entrySet()) {
            Destinatari destinatari = destinatariEntry.getKey();
            // One handler per Destinatari: with two Destinatari that each hold ELABORATO and
            // SOSPESO buckets, two handlers are built and four updates run.
            TableMultiUpdateHandler<ResultRecord<Pdo, PrebillingError>> tariffeHandler = new TariffeOrarieMultiUpdateHandler(destinatari);
            for (Map.Entry<StatoMisure, List<ResultRecord<Pdo, PrebillingError>>> statoEntry : destinatariEntry.getValue().entrySet()) {
                StatoMisure stato = statoEntry.getKey();
                List<ResultRecord<Pdo, PrebillingError>> statoTariffeResult = statoEntry.getValue();
                executeMultiUpdate(statoTariffeResult, stato, tariffeHandler);
            }
        }

        Map<Destinatari, ListMap<StatoMisure, ResultRecord<MisuraNonoraria, PrebillingError>>> tariffeNonorarieResult = status
                .getTariffeNonorarieResult();
        for (Map.Entry<Destinatari, ListMap<StatoMisure, ResultRecord<MisuraNonoraria, PrebillingError>>> destinatariEntry : tariffeNonorarieResult
                .entrySet()) {
            Destinatari destinatari = destinatariEntry.getKey();
            // Same two-level walk as the hourly block, but over MisuraNonoraria records with a
            // non-hourly handler; an empty map writes nothing.
            TableMultiUpdateHandler<ResultRecord<MisuraNonoraria, PrebillingError>> tariffeHandler = new TariffeNonorarieMultiUpdateHandler(
                    destinatari);
            for (Map.Entry<StatoMisure, List<ResultRecord<MisuraNonoraria, PrebillingError>>> statoEntry : destinatariEntry.getValue().entrySet()) {
                StatoMisure stato = statoEntry.getKey();
                List<ResultRecord<MisuraNonoraria, PrebillingError>> statoTariffeResult = statoEntry.getValue();
                executeMultiUpdate(statoTariffeResult, stato, tariffeHandler);
            }
        }
    }

}
