package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.model.misure.Pdo;

class PdoXmlMultiUpdateHandler
      extends AbstractXmlResultMultiUpdateHandler<Pdo> {

   public PdoXmlMultiUpdateHandler() {
      // Writes to misure_pod_orari, the same table as the 2G XML handler.
      super("misure_pod_orari");
   }
}
