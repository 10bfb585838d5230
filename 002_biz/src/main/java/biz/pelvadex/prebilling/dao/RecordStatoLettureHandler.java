/*
 * Writes the processing state of the LETTURE results held in a shared StatoContainer, using the
 * connection passed to the base class. executeMultiUpdate builds three table handlers once and
 * reuses each of them across several result lists. Each call passes the StatoMisure value that its
 * list stands for, and the request-state list is written last with no state.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.model.Funzionalita;

import java.sql.Connection;
import java.sql.SQLException;

import org.lanbenex.pelvadex.exceptions.UnrecoverableException;

class RecordStatoLettureHandler extends AbstractRecordStatoHandler {

    /**
     * Supplies every result list written here; this class only reads it through its getters.
     */
    private final StatoContainer status;

    public RecordStatoLettureHandler(Connection connection, StatoContainer status) {
        super(connection);
        this.status = status;
    }

    @Override
    public void executeMultiUpdate() throws SQLException, UnrecoverableException {
        // pdoHandler serves both the Pdo and the Rfo lists, and mnoHandler serves the Pno, Smis,
        // Rno and Vno lists; all three handlers are bound to Funzionalita.LETTURE.
        PdoMultiUpdateHandler pdoHandler = new PdoMultiUpdateHandler(Funzionalita.LETTURE);
        MnoMultiUpdateHandler mnoHandler = new MnoMultiUpdateHandler(Funzionalita.LETTURE);
        Pdo2GRMultiUpdateHandler pdo2GRHandler = new Pdo2GRMultiUpdateHandler(Funzionalita.LETTURE);
        executeMultiUpdate(status.getPdoElaborati(), StatoMisure.ELABORATO, pdoHandler);
        executeMultiUpdate(status.getPdoSospesi(), StatoMisure.SOSPESO, pdoHandler);
        executeMultiUpdate(status.getPdoObsoleti(), StatoMisure.OBSOLETO, pdoHandler);
        executeMultiUpdate(status.getPdoEsclusi(), StatoMisure.ESCLUSO, pdoHandler);

        // Rfo results reuse pdoHandler; they differ from the Pdo calls above only in the list read
        // from status.
        executeMultiUpdate(status.getRfoElaborati(), StatoMisure.ELABORATO, pdoHandler);
        executeMultiUpdate(status.getRfoSospesi(), StatoMisure.SOSPESO, pdoHandler);
        executeMultiUpdate(status.getRfoObsoleti(), StatoMisure.OBSOLETO, pdoHandler);
        executeMultiUpdate(status.getRfoEsclusi(), StatoMisure.ESCLUSO, pdoHandler);

        executeMultiUpdate(status.getPnoElaborati(), StatoMisure.ELABORATO, mnoHandler);
        executeMultiUpdate(status.getPnoSospesi(), StatoMisure.SOSPESO, mnoHandler);
        
        executeMultiUpdate(status.getPdo2GRSospesi(), StatoMisure.SOSPESO, pdo2GRHandler);
        executeMultiUpdate(status.getPdo2GRElaborati(), StatoMisure.ELABORATO, pdo2GRHandler);
        executeMultiUpdate(status.getPdo2GREsclusi(), StatoMisure.ESCLUSO, pdo2GRHandler);
        executeMultiUpdate(status.getPdo2GRObsoleti(), StatoMisure.OBSOLETO, pdo2GRHandler);

        executeMultiUpdate(status.getPnoObsoleti(), StatoMisure.OBSOLETO, mnoHandler);

        executeMultiUpdate(status.getPnoEsclusi(), StatoMisure.ESCLUSO, mnoHandler);

        executeMultiUpdate(status.getSmisElaborati(), StatoMisure.ELABORATO, mnoHandler);

        executeMultiUpdate(status.getSmisSospesi(), StatoMisure.SOSPESO, mnoHandler);

        executeMultiUpdate(status.getSmisEsclusi(), StatoMisure.ESCLUSO, mnoHandler);

        executeMultiUpdate(status.getSmisObsoleti(), StatoMisure.OBSOLETO, mnoHandler);
        
        // Rno is written only for ELABORATO and SOSPESO, while Pno, Smis and Vno get all four
        // states.
        executeMultiUpdate(status.getRnoElaborati(), StatoMisure.ELABORATO, mnoHandler);

        executeMultiUpdate(status.getRnoSospesi(), StatoMisure.SOSPESO, mnoHandler);
        
        executeMultiUpdate(status.getVnoElaborati(), StatoMisure.ELABORATO, mnoHandler);

        executeMultiUpdate(status.getVnoSospesi(), StatoMisure.SOSPESO, mnoHandler);
        
        executeMultiUpdate(status.getVnoObsoleti(), StatoMisure.OBSOLETO, mnoHandler);

        executeMultiUpdate(status.getVnoEsclusi(), StatoMisure.ESCLUSO, mnoHandler);

        // Runs after every measure list and passes null as state, unlike the measure calls above.
        StatoRichiestaMultiUpdateHandler statiRichiestaHandler = new StatoRichiestaMultiUpdateHandler();
        executeMultiUpdate(status.getUpdateStatiRichiesta(), null, statiRichiestaHandler);
    }

}
