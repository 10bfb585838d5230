package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.misure.Pdo;

class PdoMultiUpdateHandler
      extends AbstractResultMultiUpdateHandler<Pdo> {

   public PdoMultiUpdateHandler(Funzionalita funzionalita) {
      // Results go to misure_pod_orari, shared with the 2G handlers.
      super(funzionalita, "misure_pod_orari");
   }
}
