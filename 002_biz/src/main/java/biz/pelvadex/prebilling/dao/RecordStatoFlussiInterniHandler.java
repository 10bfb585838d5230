/*
 * Writes internal-flow states from a StatoContainer through one FlussiInterniMultiUpdateHandler,
 * writing elaborated flows before suspended ones.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.model.StatoMisure;

import java.sql.Connection;
import java.sql.SQLException;

import org.lanbenex.pelvadex.exceptions.UnrecoverableException;

class RecordStatoFlussiInterniHandler extends AbstractRecordStatoHandler {

   private final StatoContainer status;

   public RecordStatoFlussiInterniHandler(Connection connection,
         StatoContainer status) {
      super(connection);
      this.status = status;
   }

   @Override
   public void executeMultiUpdate() throws SQLException,
         UnrecoverableException {

      FlussiInterniMultiUpdateHandler flussiInterniHandler = new FlussiInterniMultiUpdateHandler();

      // Processed internal flows get ELABORATO, not the VALIDATO used for consolidation, and
      // suspended ones get SOSPESO. Only these two lists are written.
      executeMultiUpdate(status.getFlussiInterniElaborati(), StatoMisure.ELABORATO, flussiInterniHandler);
      executeMultiUpdate(status.getFlussiInterniSospesi(), StatoMisure.SOSPESO, flussiInterniHandler);
   }
}
