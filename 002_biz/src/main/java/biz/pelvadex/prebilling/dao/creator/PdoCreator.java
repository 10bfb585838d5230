/*
 * Turns consecutive rows of a ResultSet into a list of Pdo, one for each run of rows that share
 * the same POD code, year and month. It reads the row the cursor is already on, then advances with
 * next() until the rows run out, so the caller must position the cursor first and sort the rows by
 * POD, year, month and date. When complete is set, each row also becomes a RilGiorno of
 * quarter-hour readings, which is either appended to the month or merged into its last day. In the
 * same mode the two tariff-processed flags are combined across all of the month's rows.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.dao.DefaultRRS;
import biz.pelvadex.prebilling.dao.RestrictedResultSet;
import biz.pelvadex.prebilling.model.misure.MisureHelper;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.misure.RilQuarto;
import biz.pelvadex.prebilling.model.misure.RilQuartoType;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.RecordCreator;
import org.lanbenex.pelvadex.text.Format;

public class PdoCreator implements RecordCreator<List<Pdo>> {

	/**
	 * When false, only the header Pdo and its ids are built for each group: no datiPod, no
	 * quarter-hour data, and no tariff flags.
	 */
	private final boolean complete;
	private final boolean attivaOnly;
	private final DateFormat dateFormat;
	/**
	 * Uses Locale.US with three decimals and is used only to read KA.
	 */
	private final DecimalFormat doubleFormat;

	public PdoCreator(boolean complete, boolean attivaOnly) {
		super();
		this.complete = complete;
		this.attivaOnly = attivaOnly;
		dateFormat = BasicRecordCreatorHelper.getDateFormat();
		doubleFormat = Format.newDecimalFormat(Locale.US, "0.000");
	}

	@Override
	public List<Pdo> createRecord(ResultSet resultSet) throws SQLException {
		RestrictedResultSet rs = new DefaultRRS(resultSet);
		List<Pdo> pdos = new ArrayList<>();
		Pdo pdo = null;
		// Both flags are reset to true at the start of each monthly group and then ANDed with
		// every row's state, so a single unprocessed row makes the month false.
		boolean tariffaElaborata = true;
		boolean tariffaResellerElaborata = true;
		RilMese rilMese = null;
		do {
			String codice = rs.getString("pod_id").trim().substring(0, 14);
			String codiceFlusso = rs.getString("cod_flusso");
			int anno = rs.getInt("anno");
			Month mese = Month.valueOf(rs.getInt("mese"));
			String id = rs.getString("id");
			String delibera = rs.getString("delibera");
			// A null delibera throws NullPointerException here. dueG is true for flow codes ending
			// in 2G, such as RFO2G.
			boolean delibera65 = delibera.equals("65");
			boolean dueG = codiceFlusso.endsWith("2G");
			String tipoRettifica = RecordCreatorHelper.getString(rs, "TIPO_RETTIFICA");
			Map<String, Map<String, String>> datiPod = (complete) ? MisureHelper.createDatiPod(dueG, delibera65,
			    attivaOnly, rs) : null;

			// A new group starts on the first row or whenever checkPod reports a change in POD,
			// year or month. Rows (A, Y, 1), (A, Y, 1), (A, Y, 2) give two Pdo, and a key that
			// recurs after a different key opens a further Pdo. The Pdo header always comes from
			// the group's first row.
			if ((pdo == null) || (rilMese == null) || checkPod(rilMese, codice, anno, mese)) {
				// Inizio un nuovo record mensile
				rilMese = new RilMese(codice, anno, mese, null, codiceFlusso);
				pdo = buildPdo(rs, rilMese, delibera, tipoRettifica, datiPod);
				pdos.add(pdo);
				tariffaElaborata = true;
				tariffaResellerElaborata = true;
			}

			// Aggiungo un identificativo univoco del file all'insieme di
			// quelli
			// gia' analizzati
			pdo.addId(id);

			if (complete) {
				// Gestisco i dati quartorari, aggiornando il record
				// mensile
				// e i flag della tariffa

				RilQuartoType type;
				// The quarter type falls back to REALE when there is no datiPod or no "Misura"
				// entry, and is otherwise built from its "TipoDato" value.
				if (datiPod == null) {
					type = RilQuartoType.REALE;
				} else {
					Map<String, String> misura = datiPod.get("Misura");
					if (misura == null) {
						type = RilQuartoType.REALE;
					} else {
						String tipoDato = misura.get("TipoDato");
						type = RilQuartoType.build(tipoDato);
					}
				}
				RilGiorno rilGiorno = getRilGiorno(rs, codiceFlusso, id, type);
				// With &= both helpers are still called on every row, even after a flag has become
				// false.
				tariffaElaborata &= checkTariffaElaborata(rs);
				tariffaResellerElaborata &= checkTariffaResellerElaborata(rs);
				// Se il record giornaliero ha una data uguale all'ultima
				// data del
				// record
				// mensile lo aggiorno altrimenti lo inserisco
				if (rilMese.isEmpty()) {
					rilMese.add(rilGiorno);
				} else {
					// Only the month's last day is compared, so rows for the same day must be
					// adjacent; otherwise a second RilGiorno with the same date is appended.
					int lastIndex = rilMese.size() - 1;
					RilGiorno last = rilMese.get(lastIndex);
					Date lastDate = last.getDate();
					Date date = rilGiorno.getDate();
					if (date.equals(lastDate)) {
						mergeRilGiorno(last, rilGiorno);
					} else {
						rilMese.add(rilGiorno);
					}
				}

				Date dataRilevazione = RecordCreatorHelper.getDate(rs, "DATA_RILEVAZIONE", dateFormat);
				// Every row's data is recorded on the Pdo, including rows merged into an existing
				// day. The flags are rewritten after each row, so they reflect all of the group's
				// rows read so far.
				pdo.addRilData(dataRilevazione, tipoRettifica, datiPod, rilGiorno);
				pdo.setTariffaElaborata(tariffaElaborata);
				pdo.setTariffaResellerElaborata(tariffaResellerElaborata);
			}
		} while (rs.next());
		return pdos;

	}

	/**
	 * Returns true only when the code maps to a StatoMisure that reports elaborato; an unknown
	 * code, for which valueOf gives null, counts as not processed.
	 */
	private static boolean checkTariffaElaborata(RestrictedResultSet rs) throws SQLException {
		int value = rs.getInt("STATO_TARIFFE");
		StatoMisure stato = StatoMisure.valueOf(value);
		if ((stato != null) && (stato.isElaborato())) {
			return true;
		}
		return false;
	}

	/**
	 * Applies the same rule as checkTariffaElaborata to the reseller tariff state column.
	 */
	private static boolean checkTariffaResellerElaborata(RestrictedResultSet rs) throws SQLException {
		int value = rs.getInt("STATO_TARIFFE_RESELLER");
		StatoMisure stato = StatoMisure.valueOf(value);
		if ((stato != null) && (stato.isElaborato())) {
			return true;
		}
		return false;
	}

	/**
	 * Walks both days' quarters in step and stops at the shorter list, so any extra quarters of
	 * next are dropped. A non-null active value overwrites the value, flow, id and ka; a non-null
	 * reactive value overwrites the value, flow and id but not ka. The type is always taken from
	 * next, and the capacitive and inductive values are never copied.
	 */
	private static void mergeRilGiorno(RilGiorno last, RilGiorno next) {
		Iterator<RilQuarto> lastIterator = last.iterator();
		Iterator<RilQuarto> nextIterator = next.iterator();
		while (lastIterator.hasNext() && nextIterator.hasNext()) {
			RilQuarto lastQuarto = lastIterator.next();
			RilQuarto nextQuarto = nextIterator.next();
			String codiceFlusso = nextQuarto.getCodiceFlusso();
			String id = nextQuarto.getId();
			double ka = nextQuarto.getKa();
			Double attiva = nextQuarto.getAttiva();
			RilQuartoType type = nextQuarto.getType();
			if (attiva != null) {
				lastQuarto.setAttiva(attiva);
				lastQuarto.setCodiceFlusso(codiceFlusso);
				lastQuarto.setId(id);
				lastQuarto.setKa(ka);
			}
			Double reattiva = nextQuarto.getReattiva();
			if (reattiva != null) {
				lastQuarto.setReattiva(reattiva);
				lastQuarto.setCodiceFlusso(codiceFlusso);
				lastQuarto.setId(id);
			}
			lastQuarto.setType(type);
		}
	}

	/**
	 * Scans the columns in order and records up to four whose name is E_1, ignoring case;
	 * getRilGiorno treats them as the starts of the active, reactive, capacitive and inductive
	 * blocks. Slots left unfilled stay 0, which is never a JDBC column index. For example, E_1 at
	 * columns 10 and 110 gives {10, 110, 0, 0}.
	 */
	private static int[] findColumnIndexes(ResultSetMetaData metadata) throws SQLException {
		int[] colIndexes = new int[4];
		int numColumns = 0;
		for (int colIndex = 1; (colIndex <= metadata.getColumnCount()) && (numColumns < colIndexes.length); colIndex++) {
			String columnName = metadata.getColumnName(colIndex);
			if (columnName.toUpperCase().equals("E_1")) {
				colIndexes[numColumns] = colIndex;
				numColumns++;
			}
		}
		return colIndexes;
	}

	private RilGiorno getRilGiorno(RestrictedResultSet rs, String flusso, String id, RilQuartoType type)
	    throws SQLException {
		ResultSetMetaData metadata = rs.getMetadata();
		int[] colIndexes = findColumnIndexes(metadata);
		int startAttiva = colIndexes[0];
		int startReattiva = colIndexes[1];
		int startReattivaCapacitiva = colIndexes[2];
		int startReattivaInduttiva = colIndexes[3];
		Date date = RecordCreatorHelper.getDate(rs, "data_att", dateFormat);
		double kA;
		// The PDO and RFO flows always use a ka of 1.0; other flows read KA through doubleFormat,
		// with 1.0 passed as the default.
		if (flusso.equals("PDO") || flusso.equals("RFO")) {
			kA = 1.0;
		} else {
			kA = RecordCreatorHelper.getDouble(rs, "KA", doubleFormat, 1.0);
		}
		RilGiorno rilGiorno = new RilGiorno(date);
		// Uses four quarters per hour: a 24-hour day gives 96, and if getHoursOfDay returns 23 or
		// 25 the day gives 92 or 100.
		int nQuarti = CalendarTools.getHoursOfDay(date) * 4;
		for (int index = 0; index < nQuarti; index++) {
			Double attiva = getDouble(rs, startAttiva + index);
			// Quarter i reads column start + i of each block, so with the active block starting at
			// 10, quarter 3 reads column 13. A block whose start is 0 yields null for every
			// quarter.
			Double reattiva = (startReattiva == 0) ? null : getDouble(rs, startReattiva + index);
			Double reattivaCapacitiva = (startReattivaCapacitiva == 0) ? null : getDouble(rs,
			    startReattivaCapacitiva + index);
			Double reattivaInduttiva = (startReattivaInduttiva == 0) ? null : getDouble(rs, startReattivaInduttiva
			    + index);
			RilQuarto rilQuarto = new RilQuarto(index, flusso, id, attiva, reattiva, reattivaCapacitiva,
			    reattivaInduttiva, kA, type);
			rilGiorno.add(rilQuarto);
		}
		return rilGiorno;
	}

	/**
	 * Returns true when the row does not match the current month's POD, year and month, meaning
	 * that a new group must begin.
	 */
	private static boolean checkPod(RilMese rilMese, String codice, int anno, Month mese) {
		String codiceRil = rilMese.getCodicePod();
		int annoRil = rilMese.getAnno();
		Month meseRil = rilMese.getMese();
		if (codice.equals(codiceRil) && (annoRil == anno) && (meseRil == mese)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Reads the header fields from the current row. Dispatcher VAT number, distributor VAT number
	 * and dispatching contract are trimmed with no null check, while CDAZIEND is optional.
	 */
	private Pdo buildPdo(RestrictedResultSet rs, RilMese rilMese, String delibera, String tipoRettifica,
	    Map<String, Map<String, String>> datiPod) throws SQLException {
		boolean stimata = RecordCreatorHelper.getBoolean(rs, "tipo_dato");

		String pIvaUtente = rs.getString("PIVA_DISPATCHER").trim();
		String pIvaDistributore = rs.getString("PIVA_DISTRIBUTORE").trim();

		String codContrDisp = rs.getString("CONTRATTO_DISPACCIAMENTO").trim();
		String codPratAtt = rs.getString("COD_PRATICA_ATTIVAZIONE");
		String cdaziend = rs.getString("CDAZIEND");

		Date dataRilevazione = RecordCreatorHelper.getDate(rs, "DATA_RILEVAZIONE", dateFormat);
		Date dataImport = RecordCreatorHelper.getDate(rs, "DATA_IMPORT_FILE", dateFormat);
		String motivazione = rs.getString("MOTIVAZIONE");
		String nomeFile = rs.getString("NOME_FILE");
		String regime = rs.getString("REGIME");
		if (cdaziend != null) {
			cdaziend = cdaziend.trim();
		}

		String idTipoFlusso = rs.getString("tipo_dettaglio_misura_id");
		String causaOstativa = rs.getString("causa_ostativa");

		return new Pdo(null, stimata, rilMese, pIvaUtente, pIvaDistributore, codContrDisp, codPratAtt, cdaziend,
		    datiPod, tipoRettifica, motivazione, dataRilevazione, nomeFile, delibera, idTipoFlusso, regime,
		    causaOstativa, dataImport);
	}

	/**
	 * Reads the column as text so that SQL NULL stays null instead of becoming 0. A parse error,
	 * or any other exception, is rethrown as a RuntimeException carrying the message, raw text,
	 * column index and pod_id.
	 */
	private static Double getDouble(RestrictedResultSet rs, int column) throws SQLException {
		String valueStr = null;
		try {
			valueStr = rs.getString(column);
			Double value = valueStr == null ? null : Double.valueOf(valueStr);
			return value;
		} catch (Exception exc) {
			String message = exc.getMessage();
			String podId = rs.getString("pod_id");
			throw new RuntimeException(message + ": " + valueStr + " - " + column + " - " + podId);
		}
	}

}
