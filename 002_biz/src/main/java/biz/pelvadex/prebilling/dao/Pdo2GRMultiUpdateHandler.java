/*
 * Specializes AbstractResultMultiUpdateHandler for MisuraNonoraria results, passing on the
 * caller's Funzionalita and the table name misure_pod_orari.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.misure.MisuraNonoraria;

class Pdo2GRMultiUpdateHandler
      extends AbstractResultMultiUpdateHandler<MisuraNonoraria> {

   public Pdo2GRMultiUpdateHandler(Funzionalita funzionalita) {
      super(funzionalita, "misure_pod_orari");
   }
}
