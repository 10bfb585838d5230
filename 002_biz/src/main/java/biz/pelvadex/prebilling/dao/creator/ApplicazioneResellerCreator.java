/*
 * Turns each row into an ApplicazioneReseller made of the cdaziend company string and two integer
 * application ids, with the dispatcher id first and the reseller id second.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.prebilling.model.tariffe.ApplicazioneReseller;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.lanbenex.pelvadex.db.RecordCreator;

public class ApplicazioneResellerCreator implements
		RecordCreator<ApplicazioneReseller> {

	@Override
	public ApplicazioneReseller createRecord(ResultSet rs) throws SQLException {
		String azienda = rs.getString("cdaziend");
		// getInt returns 0 for NULL, so a missing application id cannot be told apart from a
		// stored 0.
		int idAppDispatcher = rs.getInt("id_app_dispatcher");
		int idAppReseller = rs.getInt("id_app_reseller");
		return new ApplicazioneReseller(azienda, idAppDispatcher, idAppReseller);
	}
}
