/*
 * Specializes AbstractXmlResultMultiUpdateHandler for MisuraNonoraria records and fixes the target
 * table name as misure_pod_orari.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.model.misure.MisuraNonoraria;

class Pdo2GRXmlMultiUpdateHandler
      extends AbstractXmlResultMultiUpdateHandler<MisuraNonoraria> {

   public Pdo2GRXmlMultiUpdateHandler() {
      super("misure_pod_orari");
   }
}
