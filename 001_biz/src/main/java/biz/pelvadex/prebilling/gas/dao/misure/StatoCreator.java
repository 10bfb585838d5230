/*
 * Turns one row into a StatoElaborazione from its date, tipostato and id_log columns.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.common.dao.StatoElaborazione;
import biz.pelvadex.prebilling.common.dao.TipoStato;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class StatoCreator implements RecordCreator<StatoElaborazione> {
	/**
	 * The DateFormat is held per creator; java.text.DateFormat is not thread-safe, so one creator
	 * should not parse rows from several threads at once.
	 */
	private final DateFormat longDateFormat;

	public StatoCreator() {
		super();
		this.longDateFormat = CommonHelper.getLongDateFormat();
	}
	
	@Override
	public StatoElaborazione createRecord(ResultSet rs) throws SQLException {
		Date data = BasicRecordCreatorHelper.getDate(rs, "data", longDateFormat);
		TipoStato stato = BasicRecordCreatorHelper.getEnum(rs, TipoStato.class, "tipostato");
		// The id_log value fills the description slot of StatoElaborazione.
		String desc = rs.getString("id_log");
		return new StatoElaborazione(stato, data, desc);
	}
}
