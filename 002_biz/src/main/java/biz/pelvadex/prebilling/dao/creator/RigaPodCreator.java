/*
 * Maps a row of POD data to a RigaPod, reading around forty columns and deriving a few values such
 * as the technical date and the alignment flag. Any exception after the code is read is absorbed:
 * the code is added to the caller's excluded set and the error goes to
 * StrategyHelper.handleRuntimeException with the TalkManager and Logger given at construction.
 * null is then returned, so callers must skip null records and can check the set afterwards.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.dao.DefaultRRS;
import biz.pelvadex.prebilling.dao.RestrictedResultSet;
import biz.pelvadex.prebilling.model.giada.RigaPod;
import biz.pelvadex.prebilling.services.StrategyHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Set;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.db.RecordCreator;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class RigaPodCreator implements RecordCreator<RigaPod> {

	private final DateFormat dateFormat;
	private final TalkManager talkManager;
	/**
	 * Supplied by the caller and changed here. It collects the codes of rows that failed to map.
	 */
	private final Set<String> excluded;
	private final Logger logger;

	public RigaPodCreator(final Set<String> excluded, final TalkManager talkManager, final Logger logger) {
		this.excluded = excluded;
		dateFormat = BasicRecordCreatorHelper.getDateFormat();
		this.talkManager = talkManager;
		this.logger = logger;
	}

	@Override
	public RigaPod createRecord(final ResultSet rs) throws SQLException {
		final RestrictedResultSet restrictedRS = new DefaultRRS(rs);
		// Read before the try so the catch can use it. A NULL cdprerif therefore throws out of
		// createRecord instead of excluding the row.
		final String codice = rs.getString("cdprerif").trim();
		RigaPod riga;
		try {
			final String className = getClass().getSimpleName();
			PrebillingContext.setContext(className, new StringBuilder("pod: ").append(codice).toString());

			final String cdazirif = rs.getString("cdazirif").trim();
			final String ccstaute = rs.getString("ccstaute").trim();
			// JDBC getBoolean, getInt and getDouble return false or 0 for SQL NULL, so these
			// fields never carry a missing marker.
			final boolean orario = rs.getBoolean("flmisora");
			final boolean flazzcon = rs.getBoolean("flazzcon");
			final boolean commerciale = rs.getBoolean("flmisbio");
			final int tensione = rs.getInt("qttensio");
			final Date inizio = RecordCreatorHelper.getDate(restrictedRS, "inizio", dateFormat);
			final String codiceOfferta = rs.getString("codice_offerta");
			final Date dataMax = RecordCreatorHelper.getDate(restrictedRS, "data_max", dateFormat);
			final Date dataInst = RecordCreatorHelper.getDate(restrictedRS, "data_inst", dateFormat);
			final Date fine = RecordCreatorHelper.getDate(restrictedRS, "fine", dateFormat);
			Date dataTecnica = RecordCreatorHelper.getDate(restrictedRS, "voltura", dateFormat);
			// When there is no voltura date and the install date differs from the start date, the
			// technical date becomes dataInst with addGiorni(-1) applied. When the two dates match
			// it stays null. A blank data_inst makes equals throw, which sends the row to the
			// catch.
			if (dataTecnica == null && !dataInst.equals(inizio)) {
				final PelvadexCalendar calendar = new PelvadexCalendar(dataInst);
				calendar.addGiorni(-1);
				dataTecnica = calendar.getDate();
			}
			final boolean attiva = rs.getBoolean("flmiscon");
			final boolean reattiva = rs.getBoolean("flmisrea");
			final boolean potenza = rs.getBoolean("flmispot");
			final String allineatoStr = rs.getString("ccallgru");
			// Only the word SI counts, after trimming and upper-casing: " si " is true, while "S"
			// or "Y" are false, unlike the helper's getBoolean.
			final boolean allineato = allineatoStr == null ? false : allineatoStr.trim().toUpperCase().equals("SI");
			final Date switchout = RecordCreatorHelper.getDate(restrictedRS, "data_out", dateFormat);
			final Date attesaSnm = RecordCreatorHelper.getDate(restrictedRS, "data_snm", dateFormat);
			// Trimmed without a null check, so a NULL cod_disp excludes the row.
			final String dispatcher = rs.getString("cod_disp").trim();
			final String tarDis = rs.getString("cdtardis");
			final double potImp = rs.getDouble("qtpotenz");
			final double potDisponibile = rs.getDouble("qtpotdis");
			final boolean nuovaFornitura = RecordCreatorHelper.getBoolean(restrictedRS, "nuova_fornitura");
			final double attF1 = rs.getDouble("att_f1");
			final double attF2 = rs.getDouble("att_f2");
			final double attF3 = rs.getDouble("att_f3");
			final double reaF1 = rs.getDouble("rea_f1");
			final double reaF2 = rs.getDouble("rea_f2");
			final double reaF3 = rs.getDouble("rea_f3");
			final double kA = rs.getDouble("ka");
			final double kR = rs.getDouble("kr");
			final double kP = rs.getDouble("kp");
			final String numatric = RecordCreatorHelper.getString(restrictedRS, "numatric");
			String cdconmag = rs.getString("cdconmag");
			// A NULL cdconmag defaults to GENERICO; any other value is trimmed.
			cdconmag = cdconmag == null ? "GENERICO" : cdconmag.trim();
			final boolean podNuovo = rs.getBoolean("pod_nuovo");
			final String pivaDistributore = rs.getString("piva_distributore");
			final String pivaDispatcher = rs.getString("piva_dispatcher");
			final String cdcomist = rs.getString("cdcomist");
			final String ccLettur = rs.getString("cclettur_inst");
			// The comparison is exact, with no trim or case change. Only the value T gives false;
			// NULL, "t" and "T " all give true.
			final boolean rettificaVoltura = !"T".equals(rs.getString("CCSUBENT"));
			riga = new RigaPod(codice, cdazirif, orario, tensione, inizio, dataTecnica, dataMax, fine, attiva, reattiva,
					potenza, ccstaute, allineato, switchout, attesaSnm, dispatcher, tarDis, potImp, potDisponibile, nuovaFornitura,
					attF1, attF2, attF3, reaF1, reaF2, reaF3, codiceOfferta, kA, kR, kP, commerciale, flazzcon, dataInst, numatric,
					cdconmag, podNuovo, pivaDistributore, pivaDispatcher, cdcomist, ccLettur, rettificaVoltura);

		} catch (final Exception exc) {
			excluded.add(codice);
			StrategyHelper.handleRuntimeException(exc, codice, codice, talkManager, logger);
			riga = null;
		}
		return riga;
	}
}
