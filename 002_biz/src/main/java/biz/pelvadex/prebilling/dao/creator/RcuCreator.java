/*
 * Maps the current row to an Rcu holding the 14-character POD code, the active meter serial number
 * and the supply start date, which is parsed with the DateFormat held by the instance.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.dao.DefaultRRS;
import biz.pelvadex.prebilling.dao.RestrictedResultSet;
import biz.pelvadex.prebilling.model.giada.Rcu;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class RcuCreator implements RecordCreator<Rcu> {

	private final DateFormat dateFormat;

	public RcuCreator() {
		super();
		dateFormat = BasicRecordCreatorHelper.getDateFormat();
	}

	@Override
	public Rcu createRecord(ResultSet rs) throws SQLException {
		RestrictedResultSet rrs = new DefaultRRS(rs);

		// A null pod, or one shorter than 14 characters after trimming, throws an exception.
		String codice = rs.getString("pod").trim().substring(0, 14);
		String matricolaAtt = RecordCreatorHelper.getString(rrs, "mat_misuratore_att");
		Date dataInizioFornitura = RecordCreatorHelper.getDate(rrs, "data_inizio_fornitura", dateFormat);

		return new Rcu(codice, matricolaAtt, dataInizioFornitura);
	}

}
