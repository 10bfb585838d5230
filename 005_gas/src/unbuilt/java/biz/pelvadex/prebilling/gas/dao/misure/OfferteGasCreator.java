/*
 * Maps one row to an OffertaGas. CDINDENE and CDINDSCI are read through
 * BasicRecordCreatorHelper.getOptionalString with "0" as its default argument, while ID_PERSEO is
 * read directly and may be null.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.gas.dao.misure.model.OffertaGas;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.lanbenex.pelvadex.db.RecordCreator;

public class OfferteGasCreator implements RecordCreator<OffertaGas> {

	@Override
	public OffertaGas createRecord(final ResultSet rs) throws SQLException {
		final String indice = BasicRecordCreatorHelper.getOptionalString(rs,
				"CDINDENE", "0");
		final String idPerseo = rs.getString("ID_PERSEO");
		final String cdIndSci = BasicRecordCreatorHelper.getOptionalString(rs,
				"CDINDSCI", "0");
		return new OffertaGas(indice, idPerseo, cdIndSci);
	}

}
