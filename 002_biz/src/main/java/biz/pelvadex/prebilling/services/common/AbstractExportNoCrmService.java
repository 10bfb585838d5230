/*
 * Holds the formats and numeric helpers shared by the no-CRM export services. The date formats
 * come from CommonHelper, and the output number formats use the Italian locale. getDato parses a
 * US-format number string and floors it when the configuration enables trunking. It then moves a
 * value just below last up to last and formats it.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Locale;

import org.lanbenex.pelvadex.text.Format;
import org.lanbenex.pelvadex.tools.MathUtils;

public abstract class AbstractExportNoCrmService {
	
	protected static final String TESTATA = "D65;POD;DATAEVASIO;MATRICOLA1";
	
	
	protected static final DecimalFormat DECIMAL_FORMAT_OUT = Format.newDecimalFormat(
			Locale.ITALIAN, "0.000");

	protected static final DecimalFormat DECIMAL_FORMAT_K_OUT = Format.newDecimalFormat(
			Locale.ITALIAN, "0.000000");
	
	protected static final DecimalFormat DECIMAL_FORMAT_MISURE = Format.newDecimalFormat(Locale.ITALIAN, "0.000+");
	
	/**
	 * Input strings are parsed with the US locale, so they must use a dot as decimal separator.
	 */
	private static final DecimalFormat DECIMAL_FORMAT_IN = Format.newDecimalFormat(Locale.US, "0.000");

	protected final PrebillingConfiguration configuration;
	protected final DateFormat dataFormat;
	protected final DateFormat timestampFormat;
	
	public AbstractExportNoCrmService(PrebillingConfiguration configuration) {
		super();
		this.configuration = configuration;
		this.dataFormat = CommonHelper.getDataFormat();
		this.timestampFormat = CommonHelper.getTimestampFormat();
	}

	/**
	 * A null or blank value yields configuration.getCifreStd(); anything else is trimmed, so " 5 "
	 * gives "5".
	 */
	public String fixCifre(String cifre) {
		if (cifre == null || cifre.trim().isEmpty()) {
			return configuration.getCifreStd();
		} else {
			return cifre.trim();
		}
	}
	
	/**
	 * The string only serves as a presence check: null gives an empty column, otherwise the
	 * separate double value is formatted.
	 */
	public String getDato(String stringValue, double value, DecimalFormat format, double last, int nCifre) {
		if (stringValue == null) {
			return "";
		} else {
			return getDato(value, format, last, nCifre);
		}
	}
	
	
	/**
	 * come {@link #getDato(double, DecimalFormat, double)} per
	 * arrivare alla formattazione corretta 
	 * @param stringValue
	 * @param format
	 * @param last
	 * @param nCifre
	 * @return
	 */
	public String getDato(String stringValue, DecimalFormat format, double last, int nCifre) {
		if (stringValue == null) {
			return "";
		} else {
			try {
				double value = DECIMAL_FORMAT_IN.parse(stringValue).doubleValue();
				return getDato(value, format, last, nCifre);
			} catch (java.lang.Exception exc) {
				// Parse failures are rethrown unchecked, so a caller such as printSnf stops at the
				// bad value.
				throw new RuntimeException(exc); 
			}
		}
	}

	private String getDato(double original, DecimalFormat format, double last, int nCifre) {
		double value = original;
		if (this.configuration.isTrunking()) {
			value = MathUtils.floor(value, nCifre);
		}
		return getDato(value, format, last);
	}
	
	/**
	 * se value è nell'intervallo [last-1, last) traslo su last
	 * poi formatto
	 * @param original
	 * @param format
	 * @param last
	 * @return
	 */
	public static String getDato(double original, DecimalFormat format, double last) {
		// With last 0, both -0.4 and -1 become 0, while -1.2 and 0 are kept; with last 10, 9.3
		// becomes 10.
		double value = original >= last - 1 && original < last ? last : original;
		return format.format(value);
	}
	
}
