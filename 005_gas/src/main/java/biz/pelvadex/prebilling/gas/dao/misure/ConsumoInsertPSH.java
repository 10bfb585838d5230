/*
 * Holds the values of one consumption row and binds them, in a fixed order, as the eleven
 * parameters of an insert statement supplied by the caller. The constructor only stores its
 * arguments, and prepare writes them. The statement's placeholders must therefore follow the same
 * order: pdr, REMI, measure date, consumption, measure status and error, tariff status and error,
 * then extraction date.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

class ConsumoInsertPSH implements PrepareStatementHandler {

	private final String codicePdr;
	private final String cdREmi;
	private final Date dataMisura;
	private final double consumo;
	private final StatoMisure stato;
	private final ErroreElaborazioneGas errore;
	private final StatoMisure statoTariffe;
	private final ErroreElaborazioneGas erroreTariffe;
	private final Date dataEstrazione;

	public ConsumoInsertPSH(final String codicePdr, final String cdREmi,
			final Date dataMisura, final double consumo,
			final StatoMisure stato, final ErroreElaborazioneGas errore,
			final StatoMisure statoTariffe,
			final ErroreElaborazioneGas erroreTariffe,
			final Date dataEstrazione) {
		this.codicePdr = codicePdr;
		this.cdREmi = cdREmi;
		this.dataMisura = dataMisura;
		this.consumo = consumo;
		this.stato = stato;
		this.errore = errore;
		this.statoTariffe = statoTariffe;
		this.erroreTariffe = erroreTariffe;
		this.dataEstrazione = dataEstrazione;
	}

	@Override
	public void prepare(final PreparedStatement statement) throws SQLException {
		statement.setString(1, codicePdr);
		statement.setString(2, cdREmi);
		// Converting through getTime keeps the millisecond value; dataMisura must be non-null or
		// this throws.
		statement.setDate(3, new java.sql.Date(dataMisura.getTime()));
		statement.setDouble(4, consumo);
		statement.setInt(5, stato.getCodice());
		// Each error fills two consecutive parameters, its code then its message.
		statement.setInt(6, errore.getCodice());
		statement.setString(7, errore.getMessage());
		statement.setInt(8, statoTariffe.getCodice());
		statement.setInt(9, erroreTariffe.getCodice());
		statement.setString(10, erroreTariffe.getMessage());
		statement.setDate(11, new java.sql.Date(dataEstrazione.getTime()));

	}

}
