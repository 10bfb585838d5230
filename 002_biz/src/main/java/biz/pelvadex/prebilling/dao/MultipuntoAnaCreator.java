/*
 * Maps one result-set row to a MultipuntoAna built from the company code, the raggruppamento code
 * and its TipoRaggruppamento.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.web.tariffe.MultipuntoAna;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.lanbenex.pelvadex.db.RecordCreator;

public class MultipuntoAnaCreator implements RecordCreator<MultipuntoAna> {
   @Override
   public MultipuntoAna createRecord(ResultSet rs) throws SQLException {
      String cdaziend = rs.getString("cdaziend").trim();
      String raggruppamento = rs.getString("cod_raggruppamento").trim();
      // The text is not trimmed, so it must match a constant name exactly; anything else makes
      // valueOf throw IllegalArgumentException.
      TipoRaggruppamento tipoRaggr =
         TipoRaggruppamento.valueOf(rs.getString("tipo_raggr"));
      return new MultipuntoAna(cdaziend, raggruppamento, tipoRaggr);
   }
}
