/*
 * Writes the Vno results from StatoContainer, along with the Smis, Pno and Rno lists, the
 * suspended Snf results and the request-state records. The ELABORATO Vno list is split by the
 * flusso codes handed to FlussoCondition: matches of the first set go through the mno handler,
 * matches of the second through the Pdo2GR handler. The other lists are written whole with the
 * state they stand for, and the request-state records go last with null state.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.model.ResultRecord;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.model.statomisure.SnfResult;
import biz.pelvadex.prebilling.services.switched.SnfD65;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.arrays.Condition;
import org.lanbenex.pelvadex.arrays.Filter;
import org.lanbenex.pelvadex.exceptions.UnrecoverableException;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

class RecordStatoVoltureHandler extends AbstractRecordStatoHandler {

    private final StatoContainer status;

    public RecordStatoVoltureHandler(Connection connection, StatoContainer status) {
        super(connection);
        this.status = status;
    }

    @Override
    public void executeMultiUpdate() throws SQLException, UnrecoverableException {

        MnoMultiUpdateHandler mnoHandler = new MnoMultiUpdateHandler(Funzionalita.LETTURE);
        Pdo2GRMultiUpdateHandler pdo2gHandler = new Pdo2GRMultiUpdateHandler(Funzionalita.LETTURE);
        // Handed to both filters below, so the same ELABORATO records are scanned twice, once per
        // code set; the two code arrays share no value.
        Iterable<MnoResult> voltureElaborate = status.getVnoElaborati();

        // Estrai voltura non orarie
        Condition<MnoResult> vnoCondition = new FlussoCondition(new String[]{"VNO", "PNO", "RNO", "VNO2G", "PNO2G",
                "RNO2G"});
        Iterable<MnoResult> vnoElaborati = new Filter<MnoResult>(vnoCondition).iterable(voltureElaborate);
        executeMultiUpdate(vnoElaborati, StatoMisure.ELABORATO, mnoHandler);

        // Estrai PDO2GV e RFO2GV
        Condition<MnoResult> pdo2grvCondition = new FlussoCondition(new String[]{"PDO2G", "RFO2G"});
        Filter<MnoResult> pd22grvFilter = new Filter<MnoResult>(pdo2grvCondition);
        Iterable<MnoResult> pdoElaborati = pd22grvFilter.iterable(voltureElaborate);
        executeMultiUpdate(pdoElaborati, StatoMisure.ELABORATO, pdo2gHandler);

        // The remaining Vno lists are written whole, without the flusso split applied to the
        // ELABORATO list.
        executeMultiUpdate(status.getVnoSospesi(), StatoMisure.SOSPESO, mnoHandler);

        executeMultiUpdate(status.getVnoObsoleti(), StatoMisure.OBSOLETO, mnoHandler);

        executeMultiUpdate(status.getVnoSospesi(), StatoMisure.SOSPESO, mnoHandler);

        executeMultiUpdate(status.getVnoEsclusi(), StatoMisure.ESCLUSO, mnoHandler);

        executeMultiUpdate(status.getVnoEsclusi(), StatoMisure.ESCLUSO, mnoHandler);

        executeMultiUpdate(status.getSmisElaborati(), StatoMisure.ELABORATO, mnoHandler);

        executeMultiUpdate(status.getSmisEsclusi(), StatoMisure.ESCLUSO, mnoHandler);

        executeMultiUpdate(status.getSmisObsoleti(), StatoMisure.OBSOLETO, mnoHandler);

        executeMultiUpdate(status.getSmisSospesi(), StatoMisure.SOSPESO, mnoHandler);

        // Pno and Rno are written here only for ELABORATO.
        executeMultiUpdate(status.getPnoElaborati(), StatoMisure.ELABORATO, mnoHandler);

        executeMultiUpdate(status.getRnoElaborati(), StatoMisure.ELABORATO, mnoHandler);

        // Only the SOSPESO Snf results are written here, grouped by table through
        // executeFlussiInterniMultiUpdate.
        executeFlussiInterniMultiUpdate(status.getSnfSospesi(), StatoMisure.SOSPESO);

        StatoRichiestaMultiUpdateHandler statiRichiestaHandler = new StatoRichiestaMultiUpdateHandler();
        executeMultiUpdate(status.getUpdateStatiRichiesta(), null, statiRichiestaHandler);
    }

    /**
     * Each ListMap key is a table name. A handler bound to Funzionalita.SWITCH and to that table
     * writes the key's results with the given state, so two tables mean two handlers and two
     * updates.
     */
    private void executeFlussiInterniMultiUpdate(ListMap<String, SnfResult> snfs, StatoMisure stato) throws SQLException, UnrecoverableException {
        for (Map.Entry<String, List<SnfResult>> entry : snfs.entrySet()) {
            String tabella = entry.getKey();
            Iterable<SnfResult> results = entry.getValue();
            TableMultiUpdateHandler<ResultRecord<SnfD65, PrebillingError>> handler = new SnfMultiUpdateHandler(Funzionalita.SWITCH, tabella);
            executeMultiUpdate(results, stato, handler);
        }
    }
}
