/*
 * Maps the current row to a PodMatricola holding the POD code, company, start date and meter
 * serial number. The code is read straight from the ResultSet; the other fields go through
 * RecordCreatorHelper, with dates parsed by the DateFormat held by the instance.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.dao.DefaultRRS;
import biz.pelvadex.prebilling.dao.RestrictedResultSet;
import biz.pelvadex.prebilling.model.PodMatricola;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class PodDateCreator implements RecordCreator<PodMatricola> {

	private final DateFormat dateFormat;

	public PodDateCreator() {
		super();
		dateFormat = BasicRecordCreatorHelper.getDateFormat();
	}

	@Override
	public PodMatricola createRecord(ResultSet rs) throws SQLException {
		RestrictedResultSet rrs = new DefaultRRS(rs);
		// Throws if cdprerif is null or shorter than 14 characters after trimming.
		String codice = rs.getString("cdprerif").trim().substring(0, 14);
		String azienda = RecordCreatorHelper.getString(rrs, "azienda");
		Date data = RecordCreatorHelper.getDate(rrs, "inizio", dateFormat);
		String matricola = RecordCreatorHelper.getString(rrs, "numatric");

		return new PodMatricola(codice, azienda, data, matricola);
	}

}
