/*
 * Writes consolidation outcomes for MisuraNonoraria results to misure_pod_orari, keyed by row id:
 * state, error code and message, company code and maximum power.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.model.ResultRecord;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.misure.MisuraNonoraria;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

class PdoConsolidamentoMultiUpdateHandler
      extends AbstractMultiUpdateHandler<ResultRecord<MisuraNonoraria, PrebillingError>> {

   public PdoConsolidamentoMultiUpdateHandler() {
      // prepare binds the six ? markers in SET-list order and then binds id. The colon-prefixed
      // column names are handed to AbstractMultiUpdateHandler as written, together with
      // CONSOLIDAMENTO.
      super(Funzionalita.CONSOLIDAMENTO,
            "UPDATE misure_pod_orari SET :stato=?, :cod_errore=?, :desc_errore=?, "
                  + "cdaziend=?, potenza_max=? WHERE id=?");
   }

   @Override
   public boolean prepare(PreparedStatement ps,
                          ResultRecord<MisuraNonoraria, PrebillingError> result,
                          StatoMisure stato,
                          String id) throws SQLException {
      MisuraNonoraria misura = result.getRecord();
      // stato and the result's error must be non-null, because their codes are read without any
      // check.
      PrebillingError errore = result.getErrore();
      // (SET: stato)
      ps.setInt(1, stato.getCodice());
      // (SET: cod_errore)
      ps.setInt(2, errore.getCodice());
      // (SET: desc_errore)
      ps.setString(3, result.getMessaggio());
      // (SET: cdaziend)
      ps.setString(4, misura.getCdaziend());
      // (SET: potenza_max)
      Number potMax = misura.getPotMax();
      // A missing maximum power is stored as SQL NULL rather than 0. An Integer 3 is bound as 3.0.
      if (potMax == null)
         ps.setNull(5, Types.DOUBLE);
      else
         ps.setDouble(5, potMax.doubleValue());
      // (WHERE: id)
      ps.setString(6, id);
      // Every record is accepted for batching.
      return true;
   }

}
