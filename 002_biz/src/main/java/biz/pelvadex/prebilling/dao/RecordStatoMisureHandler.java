/*
 * Writes the export marking of each exported result list in StatoContainer, one call per list.
 * Five XML handlers are built once and shared between calls: the mno one covers most non-hourly
 * lists, the pdo one covers Pdo and Rfo, and Pdo2GR, Sof and Snf each have their own. Every call
 * passes null where the state-writing handlers receive a StatoMisure.
 */
package biz.pelvadex.prebilling.dao;

import java.sql.Connection;
import java.sql.SQLException;

import org.lanbenex.pelvadex.exceptions.UnrecoverableException;

class RecordStatoMisureHandler extends AbstractRecordStatoHandler {

    private final StatoContainer status;
    
    public RecordStatoMisureHandler(Connection connection, StatoContainer status) {
        super(connection);
        this.status = status;
    }
    
    @Override
    public void executeMultiUpdate() throws SQLException, UnrecoverableException {
        
        // These handlers take no Funzionalita argument and are reused across the calls below.
        MnoXmlMultiUpdateHandler mnoHandler = new MnoXmlMultiUpdateHandler();
        PdoXmlMultiUpdateHandler pdoHandler = new PdoXmlMultiUpdateHandler();
        Pdo2GRXmlMultiUpdateHandler pdo2grHandler = new Pdo2GRXmlMultiUpdateHandler();
        SofXmlMultiUpdateHandler sofHandler = new SofXmlMultiUpdateHandler();
        SnfXmlMultiUpdateHandler snfHandler = new SnfXmlMultiUpdateHandler();

        executeMultiUpdate(status.getPnoEsportati(), null, mnoHandler);

        executeMultiUpdate(status.getPdoEsportati(), null, pdoHandler);
        
        executeMultiUpdate(status.getPdo2GREsportati(), null, pdo2grHandler);
        
        executeMultiUpdate(status.getSofEsportati(), null, sofHandler);

        executeMultiUpdate(status.getSnfEsportati(), null, snfHandler);

        // Snm exports go through the mno handler, not the Snf one.
        executeMultiUpdate(status.getSnmEsportati(), null, mnoHandler);

        executeMultiUpdate(status.getRfoEsportati(), null, pdoHandler);

        executeMultiUpdate(status.getRfoEsportati(), null, pdoHandler);

        // Rno, Rt, Sm, Vno, Smis, Rnv and Rsn exports all share the same mno handler instance.
        executeMultiUpdate(status.getRnoEsportati(), null, mnoHandler);

        executeMultiUpdate(status.getRtEsportati(), null, mnoHandler);

        executeMultiUpdate(status.getSmEsportati(), null, mnoHandler);

        executeMultiUpdate(status.getVnoEsportati(), null, mnoHandler);

        executeMultiUpdate(status.getSmisEsportati(), null, mnoHandler);

        executeMultiUpdate(status.getRnvEsportati(), null, mnoHandler);

        executeMultiUpdate(status.getRsnEsportati(), null, mnoHandler);

    }

}
