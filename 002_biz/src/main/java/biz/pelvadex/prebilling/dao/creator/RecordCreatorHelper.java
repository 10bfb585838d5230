/*
 * Static helpers that turn single columns into dates, booleans, enums, doubles and trimmed
 * strings, each with its own rule for blank or bad text. Dates throw on text that does not parse,
 * while enums and doubles fall back to a default, so a caller picks a method by how strict the
 * column must be. getDataPrestazione builds on getDate and can infer the value from a measurement
 * date.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.dao.RestrictedResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;

public class RecordCreatorHelper extends BasicRecordCreatorHelper {

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private RecordCreatorHelper() {
	}

	/**
	 * Blank text, whitespace-only text and SQL NULL give null. Text the format cannot parse is
	 * wrapped in an unchecked RuntimeException and is not defaulted.
	 */
	public static Date getDate(final RestrictedResultSet rs, final String name, final DateFormat format) throws SQLException {
		final String value = rs.getString(name);
		Date date;
		try {
			date = value == null || value.trim().isEmpty() ? null : format.parse(value);
		} catch (final ParseException e) {
			throw new RuntimeException(e);
		}
		return date;
	}

	public static boolean getBoolean(final RestrictedResultSet rs, final String name) throws SQLException {
		final String value = rs.getString(name);
		// True when the upper-cased value is a single character found in "SYT1", so S, Y, T and 1
		// in either case all count. A null column is false.
		return value == null ? false : value.length() == 1 && "SYT1".contains(value.toUpperCase());
	}

	public static <E extends Enum<E>> E getEnum(final ResultSet rs, final Class<E> enumClass, final String name, final E defaultValue)
			throws SQLException {
		final String value = rs.getString(name);
		return getEnum(value, enumClass, defaultValue);
	}

	/**
	 * A null value or a name with no matching constant makes Enum.valueOf throw, and any exception
	 * yields defaultValue. Matching is exact and case-sensitive, so abc does not match a constant
	 * ABC.
	 */
	public static <E extends Enum<E>> E getEnum(final String value, final Class<E> enumClass, final E defaultValue) {
		E enumValue;
		try {
			enumValue = Enum.valueOf(enumClass, value);
		} catch (final Exception e) {
			enumValue = defaultValue;
		}
		return enumValue;
	}

	public static double getDouble(final RestrictedResultSet rrs, final String name, final DecimalFormat format) throws SQLException {
		return getDouble(rrs, name, format, 0);
	}

	/**
	 * A NULL column makes parse throw, so NULL and unparsable text both give defaultValue. The
	 * three-argument overload passes 0.
	 */
	public static double getDouble(final RestrictedResultSet rrs, final String name, final DecimalFormat format, final double defaultValue) throws SQLException {
		final String strValue = rrs.getString(name);
		double value;
		try {
			value = format.parse(strValue).doubleValue();
		} catch (final Exception exc) {
			value = defaultValue;
		}
		return value;
	}

	public static String getString(final RestrictedResultSet restrictedRS, final String name)
			throws SQLException {
		final String value = restrictedRS.getString(name);
		// Trims surrounding whitespace but keeps SQL NULL as null, so an all-blank column becomes
		// an empty string.
		return value == null ? null : value.trim();
	}

	/**
	 * Inference happens only when infer is true and the column is blank or NULL. In every other
	 * case a missing value stays null.
	 */
	public static Date getDataPrestazione(final RestrictedResultSet rrs, final Date dataMisura, final boolean infer, final DateFormat format) throws SQLException {
		Date dataPrestazione = getDate(rrs, "DATA_PRESTAZIONE", format);
		if (infer && dataPrestazione == null) {
			dataPrestazione = CalendarTools.nextDay(dataMisura);
		}
		return dataPrestazione;
	}
}
