/*
 * Writes reseller flows into a caller-chosen table through a FlussoResellerMultiUpdateHandler,
 * after dropping flows that have no company code.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.services.reseller.FlussoReseller;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.lanbenex.pelvadex.arrays.Condition;
import org.lanbenex.pelvadex.arrays.Filter;
import org.lanbenex.pelvadex.exceptions.UnrecoverableException;

class RecordResellerUpdateHandler extends AbstractRecordStatoHandler {

   private final List<FlussoReseller> flussi;
   /**
    * The table name goes straight to the handler, so the caller decides which table is written.
    */
   private final String tabella;

   public RecordResellerUpdateHandler(List<FlussoReseller> flussi,
         String tabella, Connection connection) {
      super(connection);
      this.flussi = flussi;
      this.tabella = tabella;
   }

   @Override
   public void executeMultiUpdate() throws SQLException,
         UnrecoverableException {
      TableMultiUpdateHandler<FlussoReseller> handler = new FlussoResellerMultiUpdateHandler(tabella);
      Condition<FlussoReseller> condition = new Condition<FlussoReseller>() {
         @Override
         public boolean check(FlussoReseller item) {
            String azienda = item.getCodiceAzienda();
            // Only null and zero-length codes are dropped: a code of one space passes, an empty
            // string does not.
            if (azienda == null || azienda.isEmpty()){
               return false;
            }
            else{
               return true;
            }
         }
      };
      Filter<FlussoReseller> filter = new Filter<FlussoReseller>(condition);
      Iterable<FlussoReseller> filtered = filter.iterable(flussi);
      // No StatoMisure applies here, so null is passed, typed as StatoMisure for the call.
      executeMultiUpdate(filtered, (StatoMisure)null, handler);
   }
}
