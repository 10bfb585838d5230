/*
 * Writes a state code, an error code and a message back to misure_pod_non_orari_tar rows by id.
 * The three target column names come from the Destinatari passed in.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.model.ResultRecord;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.model.misure.MisuraNonoraria;
import biz.pelvadex.prebilling.services.tariffe.Destinatari;

import java.sql.PreparedStatement;
import java.sql.SQLException;

class TariffeNonorarieMultiUpdateHandler extends AbstractMultiUpdateHandler<ResultRecord<MisuraNonoraria, PrebillingError>> {
	
	
	public TariffeNonorarieMultiUpdateHandler(final Destinatari destinatari) {            
        // The query template and the three column names go to the superclass. The bind order in
        // prepare (state, error code, message, id) must follow the template's four ? markers.
        super(destinatari.getStatoFieldName(), destinatari.getCodErroreFieldName(), destinatari.getDescErroreFieldName(), "UPDATE misure_pod_non_orari_tar SET :stato=?, :cod_errore=?, :desc_errore=? WHERE id=?");
     }
	

	@Override
	public boolean prepare(final PreparedStatement ps, final ResultRecord<MisuraNonoraria, PrebillingError> result, final StatoMisure stato, final String id) throws SQLException {
		// The result must carry a non-null error, because its code is read unconditionally. The id
		// argument, not a field of the record, selects the row.
		final PrebillingError errore = result.getErrore();
		ps.setInt(1, stato.getCodice());
		ps.setInt(2, errore.getCodice());
		ps.setString(3, result.getMessaggio());
		ps.setString(4, id);
		
		return true;
	}
	
}
