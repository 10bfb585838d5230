/*
 * Writes the SWITCH results from StatoContainer in a fixed order: Snf lists grouped by table, then
 * Snm lists through an mno handler, then Sof lists, and last the request-state records. Snf
 * results are the only ones split by table name, so each table gets a new handler. The Snm and Sof
 * lists share one handler each.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.model.ResultRecord;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.statomisure.SnfResult;
import biz.pelvadex.prebilling.services.switched.SnfD65;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.exceptions.UnrecoverableException;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

class RecordStatoSwitchHandler extends AbstractRecordStatoHandler {
    
    private final StatoContainer status;
    
    public RecordStatoSwitchHandler(Connection connection, StatoContainer status) {
        super(connection);
        this.status = status;
    }

    @Override
    public void executeMultiUpdate() throws SQLException, UnrecoverableException {

        SofMultiUpdateHandler sofHandler = new SofMultiUpdateHandler(Funzionalita.SWITCH);
        // Snm results use an mno handler bound to Funzionalita.LETTURE, while the Sof and Snf
        // handlers use Funzionalita.SWITCH.
        MnoMultiUpdateHandler mnoHandler = new MnoMultiUpdateHandler(Funzionalita.LETTURE);
        executeSnfMultiUpdate(status.getSnfElaborati(), StatoMisure.ELABORATO);
        
        executeSnfMultiUpdate(status.getSnfSospesi(), StatoMisure.SOSPESO);
        
        executeSnfMultiUpdate(status.getSnfObsoleti(), StatoMisure.OBSOLETO);
        
        executeSnfMultiUpdate(status.getSnfEsclusi(), StatoMisure.ESCLUSO);

        // Snm and Sof are written for ELABORATO, SOSPESO and OBSOLETO only, with no ESCLUSO call.
        executeMultiUpdate(status.getSnmElaborati(), StatoMisure.ELABORATO, mnoHandler);
        
        executeMultiUpdate(status.getSnmSospesi(), StatoMisure.SOSPESO, mnoHandler);

        executeMultiUpdate(status.getSnmObsoleti(), StatoMisure.OBSOLETO, mnoHandler);
        
        executeMultiUpdate(status.getSofElaborati(), StatoMisure.ELABORATO, sofHandler);

        executeMultiUpdate(status.getSofSospesi(), StatoMisure.SOSPESO, sofHandler);

        executeMultiUpdate(status.getSofObsoleti(), StatoMisure.OBSOLETO, sofHandler);
        
        StatoRichiestaMultiUpdateHandler statiRichiestaHandler = new StatoRichiestaMultiUpdateHandler();
        executeMultiUpdate(status.getUpdateStatiRichiesta(), null, statiRichiestaHandler);
    }
    
    /**
     * Each key of snfs names a table; a handler is built for that table and writes every SnfResult
     * in that key's list with the given state. With results for two tables, two handlers are
     * created and two updates run; an empty ListMap runs none.
     */
    private void executeSnfMultiUpdate(ListMap<String, SnfResult> snfs, StatoMisure stato) throws SQLException, UnrecoverableException {
        for (Map.Entry<String, List<SnfResult>> entry : snfs.entrySet()) {
            String tabella = entry.getKey();
            Iterable<SnfResult> results = entry.getValue();
            TableMultiUpdateHandler<ResultRecord<SnfD65, PrebillingError>> handler = new SnfMultiUpdateHandler(Funzionalita.SWITCH, tabella);
            executeMultiUpdate(results, stato, handler);
        }
    }

}
