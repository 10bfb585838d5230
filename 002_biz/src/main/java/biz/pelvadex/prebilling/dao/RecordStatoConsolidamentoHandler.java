/*
 * Writes consolidation states for two families of records held in a StatoContainer, updating each
 * family's four lists with their own StatoMisure. One handler per family is built once and reused
 * for all four of that family's calls.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.model.StatoMisure;

import java.sql.Connection;
import java.sql.SQLException;

import org.lanbenex.pelvadex.exceptions.UnrecoverableException;

class RecordStatoConsolidamentoHandler extends AbstractRecordStatoHandler {

   private final StatoContainer status;

   public RecordStatoConsolidamentoHandler(Connection connection,
         StatoContainer status) {
      super(connection);
      this.status = status;
   }

   @Override
   public void executeMultiUpdate() throws SQLException,
         UnrecoverableException {

      PdoConsolidamentoMultiUpdateHandler pdoHandler = new PdoConsolidamentoMultiUpdateHandler();
      MnoConsolidamentoMultiUpdateHandler mnoHandler = new MnoConsolidamentoMultiUpdateHandler();

      // The order is fixed: all Pno lists go through the mno handler first, then all Pdo2g lists
      // through the pdo handler, each as VALIDATO, SOSPESO, OBSOLETO, ESCLUSO. An exception stops
      // all later updates.
      executeMultiUpdate(status.getPnoElaborati(), StatoMisure.VALIDATO, mnoHandler);
      executeMultiUpdate(status.getPnoSospesi(), StatoMisure.SOSPESO, mnoHandler);
      executeMultiUpdate(status.getPnoObsoleti(), StatoMisure.OBSOLETO, mnoHandler);
      executeMultiUpdate(status.getPnoEsclusi(), StatoMisure.ESCLUSO, mnoHandler);
      executeMultiUpdate(status.getPdo2gElaborati(), StatoMisure.VALIDATO, pdoHandler);
      executeMultiUpdate(status.getPdo2gSospesi(), StatoMisure.SOSPESO, pdoHandler);
      executeMultiUpdate(status.getPdo2gObsoleti(), StatoMisure.OBSOLETO, pdoHandler);
      executeMultiUpdate(status.getPdo2gEsclusi(), StatoMisure.ESCLUSO, pdoHandler);
   }
}
