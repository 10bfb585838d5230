/*
 * Builds a MisuraGas from one row. The date, reading type and meter totals come from the supplied
 * tipoMisura, and the remaining columns are read directly. If those reads raise InvalidDataValue,
 * the error is reported to the TalkManager as a message and the row yields null instead of failing
 * the whole read, so callers must skip null records.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.gas.dao.misure.model.InvalidDataValue;
import biz.pelvadex.prebilling.gas.dao.misure.model.MisuraGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.TipoLettura;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.lanbenex.pelvadex.db.RecordCreator;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class MisuraPeriodicaCreator implements RecordCreator<MisuraGas> {

	private final TipoMisuraGas tipoMisura;
	private final TalkManager talkManager;

	public MisuraPeriodicaCreator(final TipoMisuraGas tipoMisura,
			final TalkManager talkManager) {
		this.tipoMisura = tipoMisura;
		this.talkManager = talkManager;
	}

	@Override
	public MisuraGas createRecord(final ResultSet rs) throws SQLException {
		// ID and PDR are read before the try so the PDR code can be quoted in the message if the
		// row is rejected.
		final String id = rs.getString("ID");
		final String codicePdr = rs.getString("PDR");
		MisuraGas misura;
		try {
			final TipoLettura tipoLettura = tipoMisura.getTipoLettura(rs);
			final Date dataMisura = tipoMisura.getDataMisura(rs);
			final String matrMis = rs.getString("LET_MATR_MIS");
			final String matrConv = rs.getString("LET_MATR_CONV");
			final double coeffCorr = rs.getDouble("PDR_COEFF_CORR");
			final double segnanteMisuratore = tipoMisura.getSegnante(rs);
			final double segnanteConvertitore = tipoMisura.getSegnanteConv(rs);
			// FLUSSO is trimmed, so it must not be NULL.
			final String flusso = rs.getString("FLUSSO").trim();
			// ingresso is true whenever the TIMESTAMP column holds any value.
			final boolean ingresso = rs.getString("TIMESTAMP") != null;
			final int statoCodice = rs.getInt("STATO_TARIFFE_RESELLER");
			final StatoMisure stato = StatoMisure.valueOf(statoCodice);
			misura = new MisuraGas(id, flusso, codicePdr, dataMisura,
					tipoLettura, matrMis, matrConv, segnanteMisuratore,
					segnanteConvertitore, coeffCorr, ingresso, stato);
		} catch (final InvalidDataValue exc) {
			final String message = exc.getMessage();
			final Sentence sentence = new Message("misura.periodica", message);
			// The message gets three parameters in order: the exception's code, its name, then the
			// pdr code.
			sentence.addParam(exc.getCodice());
			sentence.addParam(exc.getNome());
			sentence.addParam(codicePdr);
			talkManager.addSentence(sentence);
			misura = null;
		}
		return misura;
	}

}
