/*
 * Turns each StatoPod into one row of a 72-column insert into STATO_POD. getQuery supplies the
 * statement text, and prepare binds every placeholder by position from the record's getters, so
 * the column list and the binding order must change together. Text fields and dates pass through
 * two helpers that store a single space when a value is null or empty. Boolean getters become
 * integer 1 or 0.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.model.statopod.StatoPod;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

class StatiPodMultiUpdateHandler implements TableMultiUpdateHandler<StatoPod> {
	
	@Override
	public String getQuery() {
		return "insert into STATO_POD "
				+ "(CDSERVIZ, POD, CF, PIVA, PIVA_DISTR, PIVA_RESELLER, PIVA_DISPATCHER, "
				+ "CODICE_DISPACCIAMENTO, FLAG_RESIDENTE, STATO, DATA_MOVIMENTO, NUPROGRE, DATA_ATTIVAZIONE, "
				+ "DATA_CESSAZIONE, CDUNIPRE, CDFLUSSO, TABELLA_RIFERIMENTO, CHIAVE_TABELLA_RIFERIMENTO, "
				+ "TOPONIMO, VIA, CIVICO, COMUNE_CATASTALE, CAP, FLAG_ORARIO, CDTARDIS, TENSIONE, "
				+ "LIVELLO_TENSIONE, POTENZA_CONTR, POTENZA_DISP, FLMISCON, FLMISREA, FLMISPOT, FLMISBIO, "
				+ "INMISCON, INMISREA, INMISPOT, INMISBIO, NULETA01, NULETA02, NULETA03, NULETR01, NULETR02, "
				+ "NULETR03, NULETP01, NULETP02, NULETP03, NULETB01, NULETB02, NULETB03, "
				+ "NUMATRIC_A, MOD_CONTATORE_A, FLAZZCON_A, NUCIFRE_A, "
				+ "NUMATRIC_R, MOD_CONTATORE_R, FLAZZCON_R, NUCIFRE_R, "
				+ "NUMATRIC_P, MOD_CONTATORE_P, FLAZZCON_P, NUCIFRE_P, "
				+ "NUMATRIC_B, MOD_CONTATORE_B, FLAZZCON_B, NUCIFRE_B, "
				+ "NNFASCIA, STATO_RIC, CP_UTENTE, CP_GESTORE, SERVIZIO_TUTELA, DATA_PRESTAZIONE, CODICE_OFFERTA"
				+ ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
				+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
				+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
				+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
				+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
				+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	/**
	 * Binds all 72 parameters from the record and always returns true. The four dates are read
	 * once here and bound as yyyyMMdd text through formatDate, not as SQL date values.
	 */
	@Override
	public boolean prepare(PreparedStatement statement, StatoPod statoPod, StatoMisure stato, String id) throws SQLException {

		final Date dataMovimento = statoPod.getDataMovimento();
		final Date dataAttivazione = statoPod.getDataAttivazione();
		final Date dataCessazione = statoPod.getDataCessazione();
		final Date dataPrestazione = statoPod.getDataPrestazione();
		
		// A local instance for each call, because SimpleDateFormat is not thread-safe.
		final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		
		// Text columns go through formatString, so a null or empty value is stored as a single
		// space rather than as NULL or an empty string.
		statement.setString(1, formatString(statoPod.getServizio()));
		statement.setString(2, formatString(statoPod.getPod()));
		statement.setString(3, formatString(statoPod.getCf()));
		statement.setString(4, formatString(statoPod.getPiva()));
		statement.setString(5, formatString(statoPod.getPivaDistributore()));
		statement.setString(6, formatString(statoPod.getPivaReseller()));
		statement.setString(7, formatString(statoPod.getPivaDispatcher()));
		statement.setString(8, formatString(statoPod.getCodiceDispacciamento()));
		statement.setString(9, formatString(statoPod.getResidenza()));
		statement.setString(10, formatString(statoPod.getStato()));
		// DATA_MOVIMENTO holds the yyyyMMdd text, or a single space when the date is absent.
		// StatoRichiestaMultiUpdateHandler matches rows on this same text form, so the two formats
		// must stay identical.
		statement.setString(11, formatDate(dateFormat, dataMovimento));
		statement.setInt(12, statoPod.getNuprogre());
		statement.setString(13, formatDate(dateFormat, dataAttivazione));
		statement.setString(14, formatDate(dateFormat, dataCessazione));
		// CDUNIPRE through CHIAVE_TABELLA_RIFERIMENTO are bound exactly as returned, without the
		// single-space substitution, so a null value reaches the driver as null.
		statement.setString(15, statoPod.getCdunipre());
		statement.setString(16, statoPod.getCdFlusso());
		statement.setString(17, statoPod.getTabellaRiferimento());
		statement.setString(18, statoPod.getChiaveTabellaRiferimento());
		statement.setString(19, formatString(statoPod.getToponimo()));
		statement.setString(20, formatString(statoPod.getVia()));
		statement.setString(21, formatString(statoPod.getCivico()));
		statement.setString(22, formatString(statoPod.getComuneCatastale()));
		statement.setString(23, formatString(statoPod.getCap()));
		// Boolean getters are stored as integer 1 for true and 0 for false, here and for the FLMIS
		// and FLAZZCON columns below.
		statement.setInt(24, statoPod.getFlagOrario() ? 1 : 0);
		statement.setString(25, formatString(statoPod.getCdtardis()));
		statement.setInt(26, statoPod.getTensione());
		statement.setString(27, formatString(statoPod.getLivelloTensione()));
		statement.setDouble(28, statoPod.getPotenzaContr());
		statement.setDouble(29, statoPod.getPotenzaDisp());
		statement.setInt(30, statoPod.getFlmisCon() ? 1 : 0);
		statement.setInt(31, statoPod.getFlmisRea() ? 1 : 0);
		statement.setInt(32, statoPod.getFlmisPot() ? 1 : 0);
		statement.setInt(33, statoPod.isFlMisBio() ? 1 : 0);
		statement.setDouble(34, statoPod.getInmisCon());
		statement.setDouble(35, statoPod.getInmisRea());
		statement.setDouble(36, statoPod.getInmisPot());
		statement.setDouble(37, statoPod.getInMisBio());
		statement.setDouble(38, statoPod.getNuLetA01());
		statement.setDouble(39, statoPod.getNuLetA02());
		statement.setDouble(40, statoPod.getNuLetA03());
		statement.setDouble(41, statoPod.getNuLetR01());
		statement.setDouble(42, statoPod.getNuLetR02());
		statement.setDouble(43, statoPod.getNuLetR03());
		statement.setDouble(44, statoPod.getNuLetP01());
		statement.setDouble(45, statoPod.getNuLetP02());
		statement.setDouble(46, statoPod.getNuLetP03());
		statement.setDouble(47, statoPod.getNuLetBio01());
		statement.setDouble(48, statoPod.getNuLetBio02());
		statement.setDouble(49, statoPod.getNuLetBio03());
		// Four meter blocks follow in the order A, R, P, bio. Each binds serial, model, reset flag
		// and digit count, and their indices must line up with the NUMATRIC_x to NUCIFRE_x groups
		// in the query.
		statement.setString(50, formatString(statoPod.getNuMatrA()));
		statement.setString(51, formatString(statoPod.getModContatoreA()));
		statement.setInt(52, statoPod.isFlazzconA() ? 1 : 0);
		statement.setInt(53, statoPod.getNuCifreA());
		statement.setString(54, formatString(statoPod.getNuMatrR()));
		statement.setString(55, formatString(statoPod.getModContatoreR()));
		statement.setInt(56, statoPod.isFlazzconR() ? 1 : 0);
		statement.setInt(57, statoPod.getNuCifreR());
		statement.setString(58, formatString(statoPod.getNuMatrP()));
		statement.setString(59, formatString(statoPod.getModContatoreP()));
		statement.setInt(60, statoPod.isFlazzconP() ? 1 : 0);
		statement.setInt(61, statoPod.getNuCifreP());
		statement.setString(62, formatString(statoPod.getNuMatricBio()));
		statement.setString(63, formatString(statoPod.getModContatoreBio()));
		statement.setInt(64, statoPod.isFlAzzConBio() ? 1 : 0);
		statement.setInt(65, statoPod.getNuCifreBio());
		statement.setInt(66, statoPod.getNnFascia());
		statement.setString(67, formatString(statoPod.getStatoRic()));
		statement.setString(68, formatString(statoPod.getCpUtente()));
		statement.setString(69, formatString(statoPod.getCpGestore()));
		statement.setString(70, formatString(statoPod.getServizioTutela()));
		statement.setString(71, formatDate(dateFormat, dataPrestazione));
		// CODICE_OFFERTA, like the reference columns earlier, is bound without the blank
		// substitution.
		statement.setString(72, statoPod.getCodiceOfferta());
		
		return true;
	}
	
	/**
	 * Maps null and the empty string to a single space and returns any other value unchanged. For
	 * example, "" becomes " " and "AB" stays "AB".
	 */
	private static String formatString(final String value) {
		return (value == null ? " " : ((value.isEmpty() ? " " : value)));
	}
	
	/**
	 * Formats a non-null date with the caller's yyyyMMdd formatter and returns a single space for
	 * null, the same placeholder formatString uses.
	 */
	private static String formatDate(final DateFormat dateFormat, final Date date) {
		return (date == null ? " " : dateFormat.format(date));
	}

}
