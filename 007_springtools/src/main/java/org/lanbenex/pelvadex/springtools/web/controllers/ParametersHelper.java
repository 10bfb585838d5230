/*
 * Reads typed values from a request parameter map whose values are String arrays. Every
 * single-value getter goes through getStringParameter, which takes the first array element.
 * Depending on its default, it either throws for a missing or empty value or returns the default.
 * The typed getters then parse the text and map parse failures to InvalidParameterValue. Decimals
 * use one shared Italian-locale DecimalFormat and dates one shared dd/MM/yyyy SimpleDateFormat.
 * Neither format is thread-safe, so every parse locks on the format object. The multi-value
 * getters parse each element of the array and stop at the first bad one.
 */
package org.lanbenex.pelvadex.springtools.web.controllers;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.lanbenex.pelvadex.springtools.web.check.EmptyParameterValue;
import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.check.ParameterNotFoundException;
import org.lanbenex.pelvadex.text.Format;

public class ParametersHelper {

    private static final DecimalFormat DOUBLE_FORMAT =
            Format.newDecimalFormat(Locale.ITALIAN, "#,##0.00");
    private static final DateFormat DATE_FORMAT =
            new SimpleDateFormat("dd/MM/yyyy");

    private static double parseDouble(String stringValue) throws ParseException {
        synchronized (DOUBLE_FORMAT) {
            // NumberFormat.parse(String) accepts a valid leading prefix and ignores the rest, so
            // "12abc" yields 12 instead of failing.
            return DOUBLE_FORMAT.parse(stringValue).doubleValue();
        }
    }

    // /////////////
    // GENERIC //
    // /////////////
    public static String[] getParameterValues(String name, Map<String, Object> paramMap) {
        // The cast requires multi-valued parameters to be stored as String arrays; a missing name
        // yields an empty array, never null.
        String[] values = (String[]) paramMap.get(name);
        if (values == null) {
            values = new String[0];
        }
        return values;
    }

    // ///////////
    // STRING //
    // ///////////
    public static String getStringParameter(String name, Map<String, Object> paramMap) throws ParameterNotFoundException, EmptyParameterValue {
        return getStringParameter(name, paramMap, null);
    }

    /**
     *
     * @param name
     * @param paramMap
     * @return the first value, or an empty string if the parameter is missing
     * @throws ParameterNotFoundException
     * @throws EmptyParameterValue
     */
    public static String getNullParameter(String name, Map<String, Object> paramMap) throws ParameterNotFoundException, EmptyParameterValue {
    	// Because the default is non-null, a present but empty value is also returned as ""
    	// instead of throwing.
    	return getStringParameter(name, paramMap, "");
    }

    /**
     *
     * @param name
     * @param paramMap
     * @param defaultValue
     * @return the first value, or defaultValue if the parameter is missing
     * @throws ParameterNotFoundException
     * @throws EmptyParameterValue
     */
    public static String getStringParameter(String name, Map<String, Object> paramMap, String defaultValue) throws ParameterNotFoundException, EmptyParameterValue {
        // A null default makes the parameter required: absence throws ParameterNotFoundException
        // and an empty first value throws EmptyParameterValue. Any non-null default, even "", is
        // returned when absent, and the first value is returned unchecked otherwise.
        String value;
        String[] values = getParameterValues(name, paramMap);
        if (values.length == 0) {
            if (defaultValue == null) {
                throw new ParameterNotFoundException(name);
            } else {
                value = defaultValue;
            }
        } else {
            // Extra values are ignored; for example, ["3", "4"] yields "3".
            value = values[0];
            if (defaultValue == null && value.isEmpty()) {
                throw new EmptyParameterValue(name);
            }
        }
        return value;
    }

    // //////////
    // INTEGER //
    // //////////
    public static int getIntParameter(String name, Map<String, Object> paramMap) throws ParameterNotFoundException, InvalidParameterValue, EmptyParameterValue {

        String stringValue = getStringParameter(name, paramMap);
        try {
            // parseInt rejects surrounding spaces, decimals and values outside int range, so " 7",
            // "7.0" and "3000000000" all become InvalidParameterValue.
            int value = Integer.parseInt(stringValue);
            return value;
        } catch (final NumberFormatException e) {
            throw new InvalidParameterValue(name, stringValue);
        }
    }

    /**
     * Only an empty value falls back to the default; a missing parameter still throws
     * ParameterNotFoundException, unlike the defaulted double getter.
     */
    public static int getIntParameter(String name, Map<String, Object> paramMap, int defaultValue) throws ParameterNotFoundException, InvalidParameterValue {
        int value;
        try {
            value = getIntParameter(name, paramMap);
        } catch (final EmptyParameterValue e) {
            value = defaultValue;
        }
        return value;
    }

    // //////////
    // DOUBLE //
    // //////////
    public static double getDoubleParameter(String name, Map<String, Object> paramMap) throws ParameterNotFoundException, InvalidParameterValue, EmptyParameterValue {
        String stringValue = getStringParameter(name, paramMap);
        try {
            double value = parseDouble(stringValue);
            // The required form rejects any text that parses to 0.0, while the defaulted overload
            // below returns it.
            if (value == 0.0) {
                throw new InvalidParameterValue(name, stringValue);
            }
            return value;
        } catch (final ParseException e) {
            throw new InvalidParameterValue(name, stringValue);
        }
    }

    /**
     * A missing and an empty parameter both give the default, and zero is accepted here.
     */
    public static double getDoubleParameter(String name, Map<String, Object> paramMap, double defaultValue) throws InvalidParameterValue {
        String stringValue;
        double value;
        try {
            stringValue = getStringParameter(name, paramMap);
            try {
                value = parseDouble(stringValue);
            } catch (final ParseException e) {
                throw new InvalidParameterValue(name, stringValue);
            }
        } catch (final EmptyParameterValue exc) {
            value = defaultValue;
        } catch (final ParameterNotFoundException exc) {
            value = defaultValue;
        }
        return value;
    }

    // ///////
    // DATE //
    // ///////
    public static Date getDateParameter(String name, Map<String, Object> paramMap) throws InvalidParameterValue {
        // A missing or empty date gives null instead of an exception; only text that fails to
        // parse throws.
        String stringValue;
        Date value;
        try {
            stringValue = getStringParameter(name, paramMap);
            try {
                synchronized (DATE_FORMAT) {
                    // SimpleDateFormat is lenient by default, so an out-of-range day rolls into
                    // the next month, and trailing text after the year is ignored.
                    value = DATE_FORMAT.parse(stringValue);
                }
            } catch (final ParseException e) {
                throw new InvalidParameterValue(name, stringValue);
            }
        } catch (final EmptyParameterValue exc) {
            value = null;
        } catch (final ParameterNotFoundException exc) {
            value = null;
        }
        return value;
    }

    // ///////////
    // BOOLEAN //
    // ///////////
    public static boolean getBooleanParameter(String name, Map<String, Object> paramMap) {
        // Presence alone counts as true, matching an HTML checkbox that is sent only when checked,
        // so even a value of "false" returns true.
        if (paramMap.get(name) != null) {
            return true;
        }
        return false;
    }

    // ////////
    // LIST //
    // ////////
    public static List<String> getStringsParameter(String name, Map<String, Object> paramMap) {
        // Arrays.asList gives a fixed-size list, so add or remove on the result throws
        // UnsupportedOperationException.
        return Arrays.asList(getParameterValues(name, paramMap));
    }

    // ///////
    // ENUM //
    // ///////
    public static <T extends Enum<T>> T getEnum(Class<T> enumClass, String name, Map<String, Object> paramMap)
            throws ParameterNotFoundException, InvalidParameterValue, EmptyParameterValue {
        String stringValue = getStringParameter(name, paramMap);
        try {
            // valueOf needs the exact, case-sensitive constant name, so "red" does not match RED;
            // the broad catch maps that IllegalArgumentException to InvalidParameterValue.
            T value = java.lang.Enum.valueOf(enumClass, stringValue);
            return value;
        } catch (final Exception e) {
            throw new InvalidParameterValue(name, stringValue);
        }
    }

    // /////////
    // DOUBLES //
    // /////////
    public static double[] getDoublesParameter(String name, Map<String, Object> paramMap) throws InvalidParameterValue {
        // A missing parameter gives an empty array, and one unparsable element aborts the whole
        // call instead of being skipped.
        String[] paramValues = getParameterValues(name, paramMap);
        double[] values = new double[paramValues.length];
        int index = 0;
        for (String value : paramValues) {
            try {
                values[index] = parseDouble(value);
                index++;
            } catch (ParseException e) {

                throw new InvalidParameterValue(name, value);
            }
        }
        return values;
    }

    // //////
    // INTS //
    // //////
    public static int[] getIntsParameter(String name, Map<String, Object> paramMap) throws InvalidParameterValue {
        String[] paramValues = getParameterValues(name, paramMap);
        int[] values = new int[paramValues.length];
        int index = 0;
        for (String value : paramValues) {
            try {
                values[index] = Integer.parseInt(value);
                index++;
            } catch (final NumberFormatException e) {
                throw new InvalidParameterValue(name, value);
            }
        }
        return values;
    }

    /**
     * Same parsing as getIntsParameter, but the values are boxed into a growable list, which is
     * empty when the parameter is missing.
     */
    public static List<Integer> getIntsListParameter(String name, Map<String, Object> paramMap) throws InvalidParameterValue {
        String[] paramValues = getParameterValues(name, paramMap);
        List<Integer> values = new ArrayList<Integer>();
        for (String value : paramValues) {
            try {
                values.add(Integer.valueOf(value));
            } catch (final NumberFormatException e) {
                throw new InvalidParameterValue(name, value);
            }
        }
        return values;
    }
}
