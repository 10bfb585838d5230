/*
 * Rewrites the letture of a ServiceStatus in two batched passes on one connection: a delete batch
 * first, then an insert batch configured from PrebillingConfiguration. Each pass prepares its
 * handler's query, lets the handler bind every item and runs the batch. No commit happens in this
 * code.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.MisuraNonoraria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.lanbenex.pelvadex.db.MultiUpdateHandler;
import org.lanbenex.pelvadex.exceptions.UnrecoverableException;

class RecordLettureHandler implements MultiUpdateHandler {

   private final ServiceStatus status;
   private final Connection connection;
   private final PrebillingConfiguration configuration;

   public RecordLettureHandler(Connection connection,
         PrebillingConfiguration configuration,
			      ServiceStatus status) {
      super();
      this.status = status;
      this.connection = connection;
      this.configuration = configuration;
   }

   /**
    * @see org.lanbenex.pelvadex.db.MultiUpdateHandler#executeMultiUpdate()
    */
   @Override
   public void executeMultiUpdate() throws SQLException, UnrecoverableException {
      List<MisuraNonoraria> letture = this.status.getLetture();
      TableMultiUpdateHandler<MisuraNonoraria> lettureDeleteHandler = new LettureDeleteHandler();
      // The delete batch is executed before the insert handler is even created. If the delete
      // throws, no insert runs.
      executeMultiUpdate(letture, lettureDeleteHandler);
      TableMultiUpdateHandler<MisuraNonoraria> lettureInsertHandler = new LettureInsertHandler(this.configuration);
      executeMultiUpdate(letture, lettureInsertHandler);
   }

   private void executeMultiUpdate(List<MisuraNonoraria> items,
                                   TableMultiUpdateHandler<MisuraNonoraria> handler)
         throws SQLException,
         UnrecoverableException {
      // A null or empty list skips the pass without preparing any statement.
      if (items == null)
         return;
      Iterator<MisuraNonoraria> iterator = items.iterator();
      if (!iterator.hasNext())
         return;
      String query = handler.getQuery();
      try (PreparedStatement statement = this.connection.prepareStatement(query)) {
         MisuraNonoraria item = null;
         while (iterator.hasNext()) {
            item = iterator.next();
            // stato and id are passed as null. Items for which prepare returns false are left out,
            // so three letture with one rejected give a batch of two.
            if (handler.prepare(statement, item, null, null)) {
               statement.addBatch();
            }
         }
         // clearParameters resets only the current parameter values, not the entries already added
         // to the batch.
         statement.clearParameters();
         statement.executeBatch();
      } catch (RuntimeException e) {
         throw new UnrecoverableException(e);
      }
   }
}
