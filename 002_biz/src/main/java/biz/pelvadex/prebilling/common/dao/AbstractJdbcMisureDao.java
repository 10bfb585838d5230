/*
 * Base for DAOs on the misure database that share one date format for query parameters and lookup
 * keys. getSubapplicazioni and getPrezzoScivolo fill QueryTemplate placeholders and delegate
 * execution to the inherited getRecords and getRecord. The static replaceClause helpers turn
 * optional filters into SQL fragments ending in "AND", or remove the placeholder when no filter is
 * given, so callers place the placeholder right before a further condition.
 */
package biz.pelvadex.prebilling.common.dao;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.model.Applicazione;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.db.DbmsType;
import org.lanbenex.pelvadex.db.DoubleCreator;
import org.lanbenex.pelvadex.db.IntegerCreator;
import org.lanbenex.pelvadex.db.QueryTemplate;
import org.lanbenex.pelvadex.db.RecordCreator;
import org.lanbenex.pelvadex.tools.StringUtils;

public abstract class AbstractJdbcMisureDao extends AbstractJdbcPrebillingDao {

	/**
	 * One format per DAO instance, used both to fill query dates and to build the record key.
	 */
	private final DateFormat standardDateFormat = CommonHelper
			.getStandardDateFormat();

	public AbstractJdbcMisureDao(String database, DbmsType type, String db,
			String user, String password) {
		super(database, type, db, user, password);
	}

	/**
	 * Lists appl_sub values of tableName for the application type that are active on the first day
	 * of the given month: started on or before it and either open-ended or ending after it. Dates
	 * are compared as yyyy-mm-dd strings, which sort the same way as the dates.
	 */
	protected List<Integer> getSubapplicazioni(String tableName,
			Applicazione applicazione, int anno, Month mese) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT appl_sub FROM ");
		queryBuilder.append(tableName);
		queryBuilder.append(" ");
		queryBuilder.append("WHERE");
		queryBuilder.append(" tipo=:tipo:");
		queryBuilder.append(" AND to_char(dtinicom, 'yyyy-mm-dd') <= :date:");
		queryBuilder
				.append(" AND (dtfincom is null OR to_char(dtfincom, 'yyyy-mm-dd') > :date:) ");
		queryBuilder.append("ORDER BY appl_sub");

		QueryTemplate queryTemplate = new QueryTemplate(
				queryBuilder.toString());
		queryTemplate.replace(":tipo:", applicazione.getTipo());
		Date date = CalendarTools.getDate(anno, mese, 1);
		queryTemplate.replace(":date:", date, standardDateFormat);

		RecordCreator<Integer> innerCreator = new IntegerCreator();

		return getRecords(queryTemplate, innerCreator);
	}

	/**
	 * Looks up the price for service, reseller and index dated exactly the first day of the month.
	 * The key "authority | indice | date" and the error's message and ordinal are passed to
	 * getRecord to identify the failing lookup.
	 */
	public Double getPrezzoScivolo(String tipoServizio, String authority,
			String indice, int anno, Month mese, PrebillingError errore)
			throws DataNotFoundException {
		QueryTemplate queryTemplate = new QueryTemplate(
				"SELECT qtindene FROM prezzi_scivolo "
						+ "WHERE servizio=:servizio: "
						+ "AND cdaziend=:reseller: " + "AND indice=:indice: "
						+ "AND dtindene=to_date(:data:, 'yyyy-mm-dd')");
		queryTemplate.replace(":servizio:", tipoServizio);
		queryTemplate.replace(":reseller:", authority);
		queryTemplate.replace(":indice:", indice);
		Date data = CalendarTools.getDate(anno, mese, 1);
		queryTemplate.replace(":data:", data, standardDateFormat);

		RecordCreator<Double> recordCreator = new DoubleCreator();
		String errorMessage = errore.getMessage();
		int errorCode = errore.ordinal();
		StringBuilder builder = new StringBuilder();
		builder.append(authority);
		builder.append(" | ");
		builder.append(indice);
		builder.append(" | ");
		builder.append(standardDateFormat.format(data));
		String key = builder.toString();
		Double result = getRecord(queryTemplate, recordCreator, errorMessage,
				key, errorCode, true);

		return result;
	}

	/**
	 * Null or empty value removes every match of placeHolder, which replaceAll treats as a regex;
	 * otherwise " AB " for column cdaziend becomes "cdaziend='AB' AND". quoteReplacement keeps "$"
	 * and "\" in the value literal.
	 */
	protected static String replaceClause(String sql, String placeHolder,
			String columnName, String columnValue) {
		String clause;
		if (StringUtils.isEmpty(columnValue)) {
			clause = "";
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append(columnName);
			sb.append("='");
			// gli apici nel valore vengono raddoppiati per l'SQL
			sb.append(columnValue.trim().replace("'", "''"));
			sb.append("' AND");
			clause = sb.toString();
		}
		String result = sql.replaceAll(placeHolder, Matcher.quoteReplacement(clause));
		return result;
	}

	/**
	 * Values ["a","b'c"] for column pod give " pod IN ('a','b''c') AND"; the substring drops the
	 * trailing comma, and a null or empty list removes the placeholder.
	 */
	protected static String replaceClause(String sql, String placeHolder,
			String columnName, List<String> values) {
		String clause;
		String podClause = "";
		if (values == null || values.isEmpty()) {
			clause = "";
		} else {
			for (String pod : values) {
				String escapedPod = pod == null ? null : pod.replace("'", "''");
				podClause += "'" + escapedPod + "',";
			}
			podClause = podClause.substring(0, podClause.length() - 1);
			clause = " " + columnName + " IN (" + podClause + ") AND";
		}
		String result = sql.replaceAll(placeHolder, Matcher.quoteReplacement(clause));
		return result;
	}

	/**
	 * "*" means every company and drops the filter, as does null or empty text.
	 */
	protected static String replaceAziendaClause(String sql, String authority) {
		String aziendaSql;
		if ("*".equals(authority)) {
			aziendaSql = "";
		} else {
			aziendaSql = authority;
		}
		return replaceClause(sql, "azienda-clause", "cdaziend", aziendaSql);
	}
}
