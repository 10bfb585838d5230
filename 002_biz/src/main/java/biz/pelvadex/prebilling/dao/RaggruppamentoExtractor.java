/*
 * Keys a MultipuntoEntry by its raggruppamento code, for use by helpers that take a KeyExtractor.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.dao.MultipuntoEntry;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

class RaggruppamentoExtractor
      implements KeyExtractor<String, MultipuntoEntry> {

   @Override
   public String getKey(MultipuntoEntry entry) {
      return entry.getCodRaggruppamento();
   }
}
