/*
 * Turns the current result-set row into an Applicazione. The reseller code is trimmed, tipo is
 * read as a plain integer, and three enum values are decoded from integer columns. Because of
 * this, the stored codes must stay aligned with the declaration order of TipoTrattamento and
 * TipoFlat.
 */
package biz.pelvadex.prebilling.common.dao;

import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.common.model.TipoFlat;
import biz.pelvadex.prebilling.common.model.TipoProfilo;
import biz.pelvadex.prebilling.common.model.TipoTrattamento;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.lanbenex.pelvadex.db.RecordCreator;

public class ApplicazioneCreator implements RecordCreator<Applicazione> {
	
	@Override
	public Applicazione createRecord(ResultSet rs) throws SQLException {
		
		String reseller = rs.getString("cdaziend").trim();
		int tipo = rs.getInt("tipo");
		
		// cctratt e cctipcal sono gli ordinali degli enum
		TipoTrattamento tipoTrattamento = TipoTrattamento.values()[rs.getInt("cctratt")];
		
		// A code outside the range of values() throws ArrayIndexOutOfBoundsException. For example,
		// cctipcal 5 fails when TipoFlat has five or fewer constants.
		TipoFlat tipoFlat = TipoFlat.values()[rs.getInt("cctipcal")];
		
		int ccconfla = rs.getInt("ccconfla");
		// ccconfla is mapped through TipoProfilo.valueOf(int), which indexes by ordinal.
		TipoProfilo tipoProfilo = TipoProfilo.valueOf(ccconfla);  
		
		return new Applicazione(reseller, tipo, tipoTrattamento, tipoFlat, tipoProfilo);
	}
}
