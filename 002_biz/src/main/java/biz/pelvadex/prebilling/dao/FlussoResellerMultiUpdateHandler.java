/*
 * Builds an UPDATE that sets cdaziend on the row of a given table with a given id, and binds the
 * company code taken from a FlussoReseller. The status argument of prepare is not used.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.services.reseller.FlussoReseller;

import java.sql.PreparedStatement;
import java.sql.SQLException;

class FlussoResellerMultiUpdateHandler implements TableMultiUpdateHandler<FlussoReseller>{

	private final String tabella;

	public FlussoResellerMultiUpdateHandler(String tabella) {
		this.tabella = tabella;
	}

	@Override
	public String getQuery() {
		// The table name is joined into the SQL text, while the company code and id stay as the
		// two ? parameters.
		return new StringBuilder("UPDATE ").append(tabella)
				.append(" SET cdaziend=? WHERE id=?")
				.toString();
	}

	@Override
	public boolean prepare(PreparedStatement statement,
			FlussoReseller item, StatoMisure stato, String id)
			throws SQLException {
		// Parameter 1 is the company code and parameter 2 the id, matching their order in
		// getQuery.
		String azienda = item.getCodiceAzienda();
		statement.setString(1, azienda);
		statement.setString(2, id);
		return true;
	}

}
