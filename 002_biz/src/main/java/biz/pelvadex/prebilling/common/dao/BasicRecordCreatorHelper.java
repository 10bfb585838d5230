/*
 * Static helpers for RecordCreator implementations that read ResultSet columns as text and convert
 * them. Most conversions fall back to a default or zero on empty or bad input, while the
 * three-argument getEnum and the date parser throw unchecked exceptions instead.
 */
package biz.pelvadex.prebilling.common.dao;

import biz.pelvadex.prebilling.common.CommonHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import org.lanbenex.pelvadex.text.Format;
import org.lanbenex.pelvadex.tools.StringUtils;

public class BasicRecordCreatorHelper {

  public static DecimalFormat getDoubleFormat() {
    // US locale fixes "." as the decimal separator whatever the machine locale.
    return Format.newDecimalFormat(Locale.US, "###.###");
  }

  public static DateFormat getDateFormat() {
    return CommonHelper.getStandardDateFormat();
  }

  public static <E extends Enum<E>> E getEnum(ResultSet rs, Class<E> cls, String fieldName)
      throws SQLException {
    E result;
    String string = rs.getString(fieldName);
    try {
      result = Enum.valueOf(cls, string);
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
    return result;
  }

  public static Date getDate(ResultSet rs, String fieldName, DateFormat df, Date defaultValue)
      throws SQLException {
    Date result;
    String s = rs.getString(fieldName);
    try {
      result = StringUtils.isEmpty(s) ? defaultValue : df.parse(s);
    }
    catch (ParseException exc) {
      throw new RuntimeException(exc);
    }
    return result;
  }

  public static Date getDate(ResultSet rs, String fieldName, DateFormat df) throws SQLException {
    return getDate(rs, fieldName, df, null);
  }

  public static boolean getBoolean(ResultSet rs, String fieldName) throws SQLException {
    boolean result;
    String byte1 = rs.getString(fieldName);
    // True when the upper-cased value occurs inside "SYT1", so "y", "t", "1" and "SY" all count.
    // Null or empty text is false.
    result = StringUtils.isEmpty(byte1) ? false : "SYT1".contains(byte1.toUpperCase());
    return result;
  }

  public static <E extends Enum<E>> E getEnum(ResultSet rs, Class<E> cls, String fieldName,
      E defaultValue) throws SQLException {
    return getEnum(rs.getString(fieldName), cls, defaultValue);
  }

  public static <E extends Enum<E>> E getEnum(String string, Class<E> cls, E defaultValue) {
    // Any failure, null text included, falls back to defaultValue.
    E result;
    try {
      result = Enum.valueOf(cls, string);
    }
    catch (Exception exc) {
      result = defaultValue;
    }
    return result;
  }

  public static double getDouble(ResultSet rs, String fieldName, DecimalFormat format)
      throws SQLException {
    double result;
    String string = rs.getString(fieldName);
    try {
      result = format.parse(string).doubleValue();
    }
    catch (Exception e) {
      result = 0;
    }
    return result;
  }

  public static String getOptionalString(ResultSet rs, String fieldName, String defaultValue)
      throws SQLException {
    String temp = rs.getString(fieldName);
    String result = StringUtils.isEmpty(temp) ? defaultValue : temp;
    return result;
  }

  public static int getInt(ResultSet rs, String id, int defaultValue) {
    // A missing column or other SQLException gives defaultValue; per JDBC an SQL NULL still reads
    // as 0.
    int result;
    try {
      result = rs.getInt(id);
    }
    catch (SQLException exc) {
      result = defaultValue;
    }
    return result;
  }
}
