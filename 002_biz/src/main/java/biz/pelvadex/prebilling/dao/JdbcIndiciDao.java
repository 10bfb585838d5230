/*
 * Reads and writes quarter-hour price indices in the Esiti_GME_EE_Q table, using the connection
 * and transaction handling inherited from ConnectionManager. getIndici fills an SQL template with
 * a year and month and turns the rows into IndiceQuartorario objects through IndiceOrarioCreator.
 * upsertIndiciMensili walks a new monthly curve day by day and quarter by quarter, pairs each
 * entry with the one at the same position in the old curve, and inserts or updates rows in one
 * transaction. It then reports through the TalkManager when any existing price changed.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.creator.IndiceOrarioCreator;
import biz.pelvadex.prebilling.model.indici.CurvaIndiciGiornaliera;
import biz.pelvadex.prebilling.model.indici.CurvaIndiciMensile;
import biz.pelvadex.prebilling.model.indici.IndiceQuartorario;
import biz.pelvadex.prebilling.model.prebilling.Offerta;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.ConnectionManager;
import org.lanbenex.pelvadex.db.QueryTemplate;
import org.lanbenex.pelvadex.db.RecordCreator;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class JdbcIndiciDao extends ConnectionManager implements IndiciDao {

	private static final DateFormat ANNO_MESE_FORMAT = new SimpleDateFormat("yyyy-MM");

	private String queryIndici;

	public JdbcIndiciDao(PrebillingConfiguration config) throws IOException {
		super(config.getIndiciHost(), config.getIndiciDbmsType(), config.getIndiciDbName(), config.getIndiciDbUser(),
				config.getIndiciDbPassword());
		final ClassLoader classLoader = JdbcGiadaDao.class.getClassLoader();
		// The template text is loaded once here; each getIndici call wraps it in a new
		// QueryTemplate.
		this.queryIndici = loadTemplate(classLoader, "query-indici-quarti.sql");
	}

	@Override
	public List<IndiceQuartorario> getIndici(final int anno, final Month mese) {
		final QueryTemplate query = new QueryTemplate(this.queryIndici);
		final RecordCreator<IndiceQuartorario> creator = new IndiceOrarioCreator();
		// Day 1 of the requested month; the yyyy-MM pattern keeps only the year and month for the
		// :anno_mese placeholder.
		final Date date = CalendarTools.getDate(anno, mese, 1);
		// SimpleDateFormat is not thread-safe, so use of the shared static instance is serialized.
		synchronized (ANNO_MESE_FORMAT) {
			query.replace(":anno_mese", date, ANNO_MESE_FORMAT);
		}
		return getRecords(query, creator);
	}

	@Override
	public void upsertIndiciMensili(final Offerta offerta, final CurvaIndiciMensile newCurvaMensile,
			final CurvaIndiciMensile oldCurvaMensile, final TalkManager talkManager) {
		int mercato = offerta.getMercato();
		int zona = offerta.getZona();
		boolean ok = true;

		try {
			startTransaction();

			for (final CurvaIndiciGiornaliera newCurvaGiorno : newCurvaMensile) {
				final int giornoIndex = newCurvaMensile.indexOf(newCurvaGiorno);
				// With no old month, every old day and quarter is null, so every entry is
				// inserted.
				final CurvaIndiciGiornaliera oldCurvaGiorno = oldCurvaMensile == null ? null
						: oldCurvaMensile.get(giornoIndex);

				for (final IndiceQuartorario newIndiceOrario : newCurvaGiorno) {
					final int oraIndex = newCurvaGiorno.indexOf(newIndiceOrario);
					// Stored quarter numbers are 1-based: the first entry of a day is written with
					// ind_quarto 1.
					final int ora = oraIndex + 1;
					final IndiceQuartorario oldIndiceOrario = oldCurvaGiorno == null ? null : oldCurvaGiorno.get(oraIndex);

					// The &= makes ok stay false once any quarter has had its price updated.
					ok &= upsertIndiceQuartorario(mercato, zona, ora, newIndiceOrario, oldIndiceOrario);
				}
			}
			commit();
			// The warning is queued only after the commit succeeds, so it reports changes that
			// were actually written.
			if (!ok) {
				final Sentence sentence = new Message("compute.tariffe", "indice.perseo.changed");
				final DateFormat dateFormat = CommonHelper.getMeseAnnoDateFormat();
				int anno = newCurvaMensile.getAnno();
				Month mese = newCurvaMensile.getMese();
				Date data = CalendarTools.getDate(anno, mese, 1);
				String meseStr = dateFormat.format(data);
				// The parameter joins market and zone with a slash, then the month formatted by
				// CommonHelper, e.g. mercato 1 and zona 2 give "1/2 - " followed by the month.
				sentence.addParam("" + mercato + "/" + zona + " - " + meseStr);
				talkManager.addSentence(sentence);
			}
		} catch (SQLException exc) {
			throw new RuntimeException(exc);
		} finally {
			// Runs on every exit, including when an SQLException is rethrown before the commit is
			// reached.
			rollback();
		}
	}

	private boolean upsertIndiceQuartorario(int mercato, int zona, int indQuarto, IndiceQuartorario newIndice,
			IndiceQuartorario oldIndice) throws SQLException {
		boolean ok = true;

		// Returns true for an insert or an unchanged price, and false only for an update: an old
		// price of 50.0 against a new price of 52.5 updates the row and gives false.
		if (oldIndice == null) {
			insertIndiceQuartorario(mercato, zona, indQuarto, newIndice);
		} else if (oldIndice.getPrezzo() != newIndice.getPrezzo()) {
			updateIndiceQuartorario(mercato, zona, indQuarto, newIndice);
			ok = false;
		}

		return ok;
	}

	private void updateIndiceQuartorario(int mercato, int zona, int indQuarto, IndiceQuartorario indice)
			throws SQLException {

		// The placeholders follow the same order as in the insert (price, market, zone, date,
		// quarter), so executeQuery binds both statements.
		final String query = "UPDATE Esiti_GME_EE_Q set prezzo=? WHERE mercato_id=? AND zona_id=? AND data=? AND ind_quarto=?";
		executeQuery(query, mercato, zona, indQuarto, indice);
	}

	private void insertIndiceQuartorario(int mercato, int zona, int indQuarto, IndiceQuartorario indice)
			throws SQLException {
		// The id is the table's highest id plus one, and COALESCE makes it 1 when the table is
		// empty.
		final String query = "INSERT into Esiti_GME_EE_Q (prezzo, id, mercato_id, zona_id, data, ind_quarto) SELECT ?, COALESCE(max(id),0)+1, ?, ?, ?, ? FROM Esiti_GME_EE_Q";
		executeQuery(query, mercato, zona, indQuarto, indice);
	}

	public void executeQuery(final String query, int mercato, int zona, int indQuarto, IndiceQuartorario indice)
			throws SQLException {
		// the connection belongs to the running transaction, so only the statement is closed here
		Connection connection = getConnection();
		try (PreparedStatement statement = connection.prepareStatement(query);) {

			final Date data = indice.getData();
			statement.setDouble(1, indice.getPrezzo());
			statement.setInt(2, mercato);
			statement.setInt(3, zona);
			// Only the epoch millis of the index date are carried over into the java.sql.Date
			// parameter.
			statement.setDate(4, new java.sql.Date(data.getTime()));
			statement.setInt(5, indQuarto);

			statement.execute();
		}
	}
}
