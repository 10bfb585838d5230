/*
 * Maps one result-set row into an OffertaGas from five columns.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.gas.dao.misure.model.OffertaGas;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.lanbenex.pelvadex.db.RecordCreator;

public class OfferteGasCreator implements RecordCreator<OffertaGas>{

	public OfferteGasCreator(){
		super();
	}
	
	@Override
	public OffertaGas createRecord(ResultSet rs) throws SQLException {
		// CDINDENE and CDINDSCI go through getOptionalString with "0" as fallback; the two
		// ID_PERSEO columns and ccctrsci are read directly, and getInt yields 0 when ccctrsci is
		// SQL NULL.
		String indice = BasicRecordCreatorHelper.getOptionalString(rs,"CDINDENE","0");
		String idPerseoOlistico = rs.getString("ID_PERSEO");
		String idPerseoEdp = rs.getString("ID_PERSEO_2");
		String codIndiceScivolo = BasicRecordCreatorHelper.getOptionalString(rs,"CDINDSCI","0");
		int checkControlloScivolo = rs.getInt("ccctrsci");
		return new OffertaGas(indice, idPerseoOlistico, idPerseoEdp, codIndiceScivolo, checkControlloScivolo);
	}

}
