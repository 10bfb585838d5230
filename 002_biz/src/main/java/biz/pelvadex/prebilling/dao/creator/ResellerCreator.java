/*
 * Maps a reseller row to a Reseller. It first records the trimmed codice in PrebillingContext
 * under this class's simple name, so the rest of the row is read with that context set.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.dao.DefaultRRS;
import biz.pelvadex.prebilling.dao.RestrictedResultSet;
import biz.pelvadex.prebilling.model.prebilling.Reseller;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.lanbenex.pelvadex.db.RecordCreator;

public class ResellerCreator implements RecordCreator<Reseller> {

	@Override
	public Reseller createRecord(final ResultSet rs) throws SQLException {
		// A NULL codice throws here, before the context is set.
		final String codice = rs.getString("codice").trim();
		final Class<? extends ResellerCreator> thisClass = getClass();
		final String className = thisClass.getSimpleName();
		PrebillingContext.setContext(className, new StringBuilder("azienda: ").append(codice).toString());
		final String nome = rs.getString("nome");
		final String pIva = rs.getString("p_iva");
		final boolean crm = rs.getBoolean("crm");
		final RestrictedResultSet rrs = new DefaultRRS(rs);
		// flaggpod goes through the helper's S/Y/T/1 rule, while crm relies on the JDBC getBoolean
		// conversion.
		final boolean handleStato = RecordCreatorHelper.getBoolean(rrs, "flaggpod");
		return new Reseller(codice, nome, pIva, crm, handleStato);
	}
}
