/*
 * Factories for the date and number formats used across prebilling. Every call builds a new
 * formatter, so callers never share one of these mutable objects, which are not thread-safe. The
 * date patterns cover ISO-like, Italian day-first, compact timestamp and year-month layouts, and
 * the Italian-locale number formats come from Format.
 */
package biz.pelvadex.prebilling.common;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.lanbenex.pelvadex.text.Format;

public class CommonHelper {

   public static DateFormat getStandardDateFormat() {
      return new SimpleDateFormat("yyyy-MM-dd");
   }

   public static DateFormat getPlainDateFormat() {
      return new SimpleDateFormat("dd-MM-yyyy");
   }

   public static SimpleDateFormat getShortDateFormat() {
      return new SimpleDateFormat("dd/MM/yy");
   }

   public static DateFormat getDataFormat() {
      return new SimpleDateFormat("dd/MM/yyyy");
   }

   public static DateFormat getAlternateDateFormat() {
      return new SimpleDateFormat("yyyy/MM/dd");
   }

   public static DateFormat getLongDateFormat() {
      return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
   }

   public static DateFormat getFullDateFormat() {
      // The single S prints milliseconds unpadded, so 5 ms gives .5.
      return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
   }

   public static DateFormat getTimestampFormat() {
      return new SimpleDateFormat("yyyyMMddHHmmss");
   }

   public static DateFormat getAnnoMeseDateFormat() {
      return new SimpleDateFormat("yyyyMM");
   }

   public static DateFormat getMeseAnnoDateFormat() {
      return new SimpleDateFormat("MM/yyyy");
   }

   public static DecimalFormat getDoubleFormat() {
      // Shows up to three fraction digits and drops them when zero: 3.14159 gives 3.142 and 2.0
      // gives 2.
      return new DecimalFormat("###.###");
   }

   public static DecimalFormat getPriceFormat() {
      return new DecimalFormat("###.######");
   }

   public static DecimalFormat getQuattroFormat() {
      return Format.newDecimalFormat(Locale.ITALIAN, "0000");
   }

   public static DecimalFormat getSetteFormat() {
      // The two subpatterns put the sign after the number: + for positive values and - for
      // negative ones.
      return Format.newDecimalFormat(Locale.ITALIAN, "000.00+;000.00-");
   }

   public static DecimalFormat getNoveFormat() {
      return Format.newDecimalFormat(Locale.ITALIAN, "000000000");
   }

   public static DecimalFormat getDodiciFormat() {
      return Format.newDecimalFormat(Locale.ITALIAN, "000000000.0+;000000000.0-");
   }
}
