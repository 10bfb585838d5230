/*
 * Maps one row to a Prestazione made of codes, sequence, signal, positive-outcome states and an
 * import_dispatcher flag.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.dao.creator.RecordCreatorHelper;
import biz.pelvadex.prebilling.model.statopod.Prestazione;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.lanbenex.pelvadex.db.RecordCreator;

class PrestazioneCreator implements RecordCreator<Prestazione> {

   public PrestazioneCreator() {}

   @Override
   public Prestazione createRecord(ResultSet rs) throws SQLException {
	   // The wrapper is used only by RecordCreatorHelper.getBoolean, which reads
	   // import_dispatcher.
	   RestrictedResultSet rrs = new DefaultRRS(rs);
      // Both codes are trimmed, so they must be non-null. The three state columns below are kept
      // as read and may be null.
      String prestazione = rs.getString("codice_prestazione").trim();
      String flusso = rs.getString("codice_flusso").trim();
      int sequenza = rs.getInt("sequenza");
      int codiceSegnale = rs.getInt("segnale");
      String stato = rs.getString("positivo_stato_pod");
      String statoRichiesta = rs.getString("positivo_stato_ric");
      String statoRicMovRif = rs.getString("STATO_RIC_MOV_RIF");
      boolean importDispatcher = RecordCreatorHelper.getBoolean(rrs, "import_dispatcher");
      // Every Prestazione built here gets the literal "E" as its first argument.
      return new Prestazione("E", prestazione, flusso, sequenza, codiceSegnale, stato, statoRichiesta,
			  statoRicMovRif,importDispatcher);
   }
}
