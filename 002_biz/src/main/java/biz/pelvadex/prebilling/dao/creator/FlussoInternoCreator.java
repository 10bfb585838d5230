/*
 * Turns a row into a FlussoInterno. The appointment date read from data_inizio goes into a
 * SpecificaTecnica whose first argument is null. The same date is also passed directly as the
 * flusso's own appointment date, so both places hold the same Date.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.dao.DefaultRRS;
import biz.pelvadex.prebilling.dao.RestrictedResultSet;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;
import biz.pelvadex.prebilling.services.volture.model.FlussoInterno;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class FlussoInternoCreator implements RecordCreator<FlussoInterno> {

	private final DateFormat dateFormat;
	
	public FlussoInternoCreator() {
		this.dateFormat = BasicRecordCreatorHelper.getDateFormat();
	}

	public FlussoInterno createRecord(ResultSet rs) throws SQLException {
		RestrictedResultSet restrictedRS = new DefaultRRS(rs);

		// The POD is trimmed, then cut to its first 14 characters. A value shorter than 14 after
		// trimming throws StringIndexOutOfBoundsException, while a longer one, for example 16
		// characters, keeps only the leading 14.
		String codicePod = rs.getString("pod_id").trim().substring(0, 14);
		String codiceReseller = rs.getString("cdaziend").trim();
		Date dataAppuntamento = RecordCreatorHelper.getDate(restrictedRS, "data_inizio", this.dateFormat);
		String codicePrestazione = rs.getString("codice_prestazione").trim();
		// cod_pratica_utente and id are passed on untrimmed and may be null. cdaziend and
		// codice_prestazione, by contrast, are trimmed and so must be non-null.
		String codPratAtt = rs.getString("cod_pratica_utente");
		
		SpecificaTecnica specifica = new SpecificaTecnica(null, dataAppuntamento);
		String id = rs.getString("id");
		FlussoInterno flusso = new FlussoInterno(id, codicePod, codiceReseller, specifica, codicePrestazione, codPratAtt, dataAppuntamento);
		return flusso;
	}

}
