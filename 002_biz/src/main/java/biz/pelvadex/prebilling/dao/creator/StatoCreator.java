/*
 * Maps a row to a StatoElaborazione. The data timestamp is parsed with CommonHelper's long date
 * format, TipoStato is read through BasicRecordCreatorHelper.getEnum, and id_log becomes the
 * identifier.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.common.dao.StatoElaborazione;
import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.dao.DefaultRRS;
import biz.pelvadex.prebilling.dao.RestrictedResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class StatoCreator implements RecordCreator<StatoElaborazione> {

	private final DateFormat dateFormat = CommonHelper.getLongDateFormat();

	@Override
	public StatoElaborazione createRecord(final ResultSet rs) throws SQLException {
		final RestrictedResultSet restrictedRS = new DefaultRRS(rs);
		// A blank data gives null; text that does not match the long format throws a
		// RuntimeException.
		final Date data = RecordCreatorHelper.getDate(restrictedRS, "data", dateFormat);
		final TipoStato stato = BasicRecordCreatorHelper.getEnum(rs, TipoStato.class, "tipostato");
		final String idElaborazione = rs.getString("id_log");
		return new StatoElaborazione(stato, data, idElaborazione);
	}
}
