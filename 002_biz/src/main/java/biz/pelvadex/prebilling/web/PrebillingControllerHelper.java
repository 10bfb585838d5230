/*
 * Static checks turn request text into a TipoEstrazione or a Date and throw InvalidParameterValue
 * with the parameter name and raw value when conversion fails. A separate step puts month and year
 * choices into the model and seeds the session's selected month and year.
 */
package biz.pelvadex.prebilling.web;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.model.TipoEstrazione;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpSession;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.springframework.ui.ModelMap;

public class PrebillingControllerHelper {

	/**
	 * Read once when the class loads, so ANNI keeps the previous, current and next year of that
	 * moment until restart.
	 */
	private static final int ANNO_CORRENTE = CalendarTools.getCurrentYear();
	public static final int[] ANNI = {
			PrebillingControllerHelper.ANNO_CORRENTE - 1,
			PrebillingControllerHelper.ANNO_CORRENTE,
			PrebillingControllerHelper.ANNO_CORRENTE + 1 };

	private static final DateFormat DATE_FORMAT = CommonHelper
			.getStandardDateFormat();
	private static final DateFormat USER_DATE_FORMAT = new SimpleDateFormat(
			"dd-MM-yyyy");

	/**
	 * Matching ignores case because the input is upper-cased. A null value fails inside
	 * toUpperCase and is reported as parameter "tipo", the same as an unknown name.
	 */
	public static TipoEstrazione checkTipo(String value)
			throws InvalidParameterValue {
		try {
			TipoEstrazione tipo = TipoEstrazione.valueOf(value.toUpperCase());
			return tipo;
		} catch (Exception e) {
			throw new InvalidParameterValue("tipo", value);
		}
	}

	public static Date checkData(String value) throws InvalidParameterValue {
		return checkData("data", value, PrebillingControllerHelper.USER_DATE_FORMAT);
	}

	public static Date checkData(String name, String value, DateFormat format)
			throws InvalidParameterValue {
		try {
			Date date = format.parse(value);
			return date;
		} catch (ParseException exc) {
			throw new InvalidParameterValue(name, value);
		}
	}

	/**
	 * A null or blank value returns defaultDate unchanged. Any other text is parsed with the
	 * standard format, not the dd-MM-yyyy user format.
	 */
	public static Date checkData(String name, String value, Date defaultDate)
			throws InvalidParameterValue {
		try {
			Date data = (value == null || value.trim().isEmpty()) ? defaultDate
					: PrebillingControllerHelper.DATE_FORMAT.parse(value);
			return data;
		} catch (ParseException exc) {
			throw new InvalidParameterValue(name, value);
		}
	}

	public static void handleSessionAndModel(ModelMap model,
			HttpSession session) {
		model.addAttribute("mesi", CalendarTools.getMonthInfos(Locale.ITALIAN));
		model.addAttribute("anni", PrebillingControllerHelper.ANNI);
		Month mese = (Month) session.getAttribute("mese");
		Integer anno = (Integer) session.getAttribute("anno");
		// Both attributes are seeded together from a calendar shifted by addMesi(-1) when either
		// one is missing, and an existing pair is kept.
		if (mese == null || anno == null) {
			PelvadexCalendar calendar = new PelvadexCalendar();
			calendar.addMesi(-1);
			session.setAttribute("mese", calendar.getMese());
			session.setAttribute("anno", calendar.getAnno());
		}
	}

}
