/*
 * Static helpers that read typed values from result-set columns holding text. Enums and doubles
 * fall back to defaults or zero when a value is missing or bad. Dates go blank-to-default but fail
 * hard on bad text, and the strict getEnum fails on anything unknown.
 */
package biz.pelvadex.prebilling.common.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.lanbenex.pelvadex.text.Format;
import org.lanbenex.pelvadex.tools.StringUtils;

public  class BasicRecordCreatorHelper {

	
	static public DecimalFormat getDoubleFormat() {
		return Format.newDecimalFormat(Locale.US, "###.###");
	}
	
	static public <E extends Enum<E>> E getEnum(ResultSet rs, Class<E> enumClass, String name, E defaultValue) throws SQLException {
		String value=rs.getString(name);
		return getEnum(value, enumClass, defaultValue);
	}
	
	/**
	 * Matches the exact, case-sensitive constant name. Any failure, including a null value, yields
	 * defaultValue instead of an exception.
	 */
	static public <E extends Enum<E>> E getEnum(String value, Class<E> enumClass, E defaultValue) {
		E enumValue;
		try {
			enumValue=Enum.valueOf(enumClass, value);
		} catch (Exception exc) {
			enumValue=defaultValue;
		}
		return enumValue;
	}
	
	static public Date getDate(ResultSet rs, String name, DateFormat dateFormat) throws SQLException {
		return getDate(rs, name, dateFormat, null);
	}

	static public Date getDate(ResultSet rs, String name, DateFormat dateFormat, Date defaultValue) throws SQLException {
		String value=rs.getString(name);
		try {
			return (value==null || value.trim().isEmpty() ? defaultValue : dateFormat.parse(value));
		} catch (ParseException exc) {
			throw new RuntimeException(exc);
		}
	}

	/**
	 * Each call builds a new instance, since SimpleDateFormat is not thread-safe and keeps parse
	 * state.
	 */
	static public DateFormat getDateFormat() {
		return new SimpleDateFormat("yyyy-MM-dd");
	}
	
	/**
	 * Parses the leading number of the text, so 12.5x gives 12.5. A null column or unparsable text
	 * yields 0.
	 */
	static public double getDouble(ResultSet rs, String name, DecimalFormat decimalFormat) throws SQLException {
		String strValue = rs.getString(name);
		double value;
		try {
			value = decimalFormat.parse(strValue).doubleValue();
		} catch (Exception exc) {
			value=0;
		}
		return value;
	}
	
	static public String getOptionalString(ResultSet rs, String name, String defaultValue) throws SQLException {
		String value = rs.getString(name);
		return StringUtils.isEmpty(value) ? defaultValue : value;
	}

	/**
	 * Null or empty is false; otherwise true when the upper-cased value occurs in SYT1, as Y, t, 1
	 * or YT do.
	 */
	static public boolean getBoolean(ResultSet rs, String name) throws SQLException {
		String value = rs.getString(name);
		return (StringUtils.isEmpty(value) ? false : "SYT1".contains(value.toUpperCase()));
	}
	
	/**
	 * Unlike the overload with a default, a null or unknown name is rethrown as RuntimeException
	 * wrapping the cause.
	 */
	static public <E extends Enum<E>> E getEnum(ResultSet rs, Class<E> enumClass, String name) throws SQLException {
		String value = rs.getString(name);
		try {
			return Enum.valueOf(enumClass, value);
		} catch(Exception exc) {
			throw new RuntimeException(exc);
		}
	}

}
