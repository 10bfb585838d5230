/*
 * Maps a row by first delegating to an MnoCreator built once with the infer flag. It then wraps
 * that Mno, together with the cdanagra company code and four flags, into an Rno.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.prebilling.dao.DefaultRRS;
import biz.pelvadex.prebilling.dao.RestrictedResultSet;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Rno;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.lanbenex.pelvadex.db.RecordCreator;

public class RnoCreator implements RecordCreator<Rno> {

	private final MnoCreator mnoCreator;

	public RnoCreator(final boolean infer) {
		mnoCreator = new MnoCreator(infer);
	}

	@Override
	public Rno createRecord(final ResultSet rs) throws SQLException {
		final Mno mno = mnoCreator.createRecord(rs);
		final String azienda = rs.getString("cdanagra");
		final RestrictedResultSet restrictedRS = new DefaultRRS(rs);
		// These flags use the helper's single-character rule, so a ccallgru of SI, which
		// RigaPodCreator accepts, is false here.
		final boolean allineato = RecordCreatorHelper.getBoolean(restrictedRS, "ccallgru");
		final boolean attiva = RecordCreatorHelper.getBoolean(restrictedRS, "flmiscon");
		final boolean reattiva = RecordCreatorHelper.getBoolean(restrictedRS, "flmisrea");
		final boolean potenza = RecordCreatorHelper.getBoolean(restrictedRS, "flmispot");
		return new Rno(mno, azienda, allineato, attiva, reattiva, potenza);
	}
}
