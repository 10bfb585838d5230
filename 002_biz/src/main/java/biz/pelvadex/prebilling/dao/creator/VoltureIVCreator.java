/*
 * Maps one JDBC result-set row to a VolturaIV record, trimming most text columns and parsing the
 * start date with a date format taken from the shared helper.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.dao.DefaultRRS;
import biz.pelvadex.prebilling.dao.RestrictedResultSet;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;
import biz.pelvadex.prebilling.services.volture.model.VolturaIV;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class VoltureIVCreator implements RecordCreator<VolturaIV> {

	private final DateFormat dateFormat = BasicRecordCreatorHelper.getDateFormat();

	@Override
	public VolturaIV createRecord(ResultSet rs) throws SQLException {
		RestrictedResultSet restrictedRS = new DefaultRRS(rs);
		// Keeps the first 14 characters of the trimmed POD id, so a shorter value throws
		// StringIndexOutOfBoundsException and a null column fails on trim.
		String codicePod = rs.getString("pod_id").trim().substring(0, 14);
		String codiceReseller = rs.getString("cdaziend").trim();
		// This one date is both the technical specification's date and the record's commercial
		// date.
		Date dataAppuntamento = RecordCreatorHelper.getDate(restrictedRS, "data_inizio", dateFormat);
		String codicePrestazione = rs.getString("codice_prestazione").trim();
		// Unlike the other text columns, this one is not trimmed and may stay null.
		String codPratAtt = rs.getString("cod_pratica_utente");
		SpecificaTecnica specifica = new SpecificaTecnica(null, dataAppuntamento);
		String id = rs.getString("id");
		return new VolturaIV(id, codicePod, codiceReseller, specifica, codicePrestazione, codPratAtt, dataAppuntamento);
	}
}
