/*
 * Builds a PraticaVolo from the current row. The calendar id and appointment date become a
 * SpecificaTecnica, and the POD, reseller, service and request codes, the commercial date,
 * ccclaint and codice_disp are passed alongside it. Before building, the row's POD/reseller pair
 * is recorded in PrebillingContext under the class's simple name.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.dao.DefaultRRS;
import biz.pelvadex.prebilling.dao.RestrictedResultSet;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class PraticaVoloCreator implements RecordCreator<PraticaVolo> {
	/**
	 * SimpleDateFormat keeps mutable state, so this shared instance is cloned on every read and
	 * never parses directly.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy");

	@Override
	public PraticaVolo createRecord(ResultSet rs) throws SQLException {
		RestrictedResultSet rrs = new DefaultRRS(rs);
		// cdprerif, cdanagra and cdunipre are trimmed with no null check, while cdrichie is
		// trimmed only when it is present.
		String codicePod = rs.getString("cdprerif").trim().substring(0, 14);
		String codiceReseller = rs.getString("cdanagra").trim();
		Date dataAppuntamento = RecordCreatorHelper.getDate(rrs, "dtapptec", (DateFormat) DATE_FORMAT.clone());
		String calendarId = rs.getString("dxoffcrm");
		String codicePrestazione = rs.getString("cdunipre").trim();
		String codPratAtt = rs.getString("cdrichie");
		if (codPratAtt != null) {
			codPratAtt = codPratAtt.trim();
		}
		String context = getClass().getSimpleName();
		// The context key comes from getClass(), so a subclass would record its own simple name.
		PrebillingContext.setContext(context, "piv: " + codicePod + "/" + codiceReseller);

		SpecificaTecnica specifica = new SpecificaTecnica(calendarId, dataAppuntamento);

		Date dataCommerciale = RecordCreatorHelper.getDate(rrs, "dtappcom", (DateFormat) DATE_FORMAT.clone());
		// A NULL ccclaint reads as 0.
		int ccclaint = rs.getInt("ccclaint");
		String codiceDisp = rs.getString("codice_disp");
		return new PraticaVolo(codicePod, codiceReseller, specifica, codicePrestazione, codPratAtt, dataCommerciale,
		    ccclaint, codiceDisp);
	}
}
