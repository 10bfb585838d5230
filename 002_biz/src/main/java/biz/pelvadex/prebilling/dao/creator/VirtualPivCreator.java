/*
 * Maps a row to a PraticaVolo for the POD. The idCalArera fixed at construction is paired with the
 * DATA_MOVIMENTO date in a SpecificaTecnica. The same date is also passed as the voltura date,
 * along with no reseller code and the fixed values AE1 and 0.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.prebilling.dao.DefaultRRS;
import biz.pelvadex.prebilling.dao.JdbcMisureDao;
import biz.pelvadex.prebilling.dao.RestrictedResultSet;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class VirtualPivCreator implements RecordCreator<PraticaVolo> {

	private final String idCalArera;

	public VirtualPivCreator(final String idCalArera) {
		this.idCalArera = idCalArera;
	}

	@Override
	public PraticaVolo createRecord(final ResultSet rs) throws SQLException {
		final RestrictedResultSet rrs = new DefaultRRS(rs);
		final String codicePod = rs.getString("POD").trim();
		final String codiceReseller = null;
		// Parsed with JdbcMisureDao.DATE_FORMAT_DIESIS, not the basic date format; a blank value
		// gives null.
		final Date dataVoltura = RecordCreatorHelper.getDate(rrs, "DATA_MOVIMENTO", JdbcMisureDao.DATE_FORMAT_DIESIS);
		final String cpGestore = rs.getString("CP_GESTORE");
		final SpecificaTecnica specifica = new SpecificaTecnica(idCalArera, dataVoltura);
		return new PraticaVolo(codicePod, codiceReseller, specifica, "AE1", cpGestore, dataVoltura, 0);
	}
}
