/*
 * Static helpers shared by the gas strategies. They build Italian-locale date and number formats,
 * test for blank strings, and turn an exception's error code into an ErroreElaborazioneGas and a
 * localised message. They also check that a list covers a month day by day, and clamp a month to a
 * customer's commercial start and end dates. Each format getter returns a new instance, so callers
 * never share a formatter.
 */
package biz.pelvadex.prebilling.gas.services;

import biz.pelvadex.prebilling.gas.dao.misure.model.Cliente;
import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.exceptions.BasicKeyException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;
import org.lanbenex.pelvadex.text.Format;

/**
 * Espone funzionalità ausiliarie per elaborazioni basate su
 * {@link GasServiceStrategy}.
 */
public class StrategyHelper {

	/**
	 * Two-digit month followed by two-digit year, with no separator.
	 */
	public static DateFormat getShortMonthYearFormatter() {
		return new SimpleDateFormat("MMyy");
	}

	/**
	 * Always eight decimal places and at least one integer digit.
	 */
	public static DecimalFormat getImportoFormat() {
		return Format.newDecimalFormat(Locale.ITALIAN, "#####0.00000000");
	}

	public static DecimalFormat getConsumoFormat() {
		return Format.newDecimalFormat(Locale.ITALIAN, "#####0.000000");
	}

	public static DecimalFormat getPrezzoFormat() {
		return Format.newDecimalFormat(Locale.ITALIAN, "#####0.000000");
	}

	public static DecimalFormat getPcsFormat() {
		return Format.newDecimalFormat(Locale.ITALIAN, "#####0.000+");
	}

	/**
	 * Treats null, empty and whitespace-only strings alike.
	 */
	public static boolean isNull(final String value) {
		return value == null || value.trim().isEmpty();
	}

	/**
	 * Uses the error's message as a key in the "tariffe" message group and resolves it through
	 * talkManager, filling in the params only when they are given.
	 */
	public static String getDescrizione(final ErroreElaborazioneGas errore,
			final List<String> params, final TalkManager talkManager) {
		final String messaggio = errore.getMessage();
		final Sentence sentence = new Message("tariffe", messaggio);
		if (params != null) {
			sentence.setParams(params);
		}
		return talkManager.getMessage(sentence);
	}

	/**
	 * Picks the enum constant whose ordinal equals the exception's error code, so the codes must
	 * follow the enum's declaration order. An out-of-range code throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static ErroreElaborazioneGas getErrore(final BasicKeyException exc) {
		final int ordinal = exc.getError();
		return ErroreElaborazioneGas.values()[ordinal];
	}

	/**
	 * Walks the list together with a calendar that starts on day 1 and stops at the first element
	 * whose date is not the expected day. Because the calendar advances even on that failing
	 * element, a broken sequence is still caught by the final check.
	 */
	public static <T> boolean checkComplete(final List<T> consumi,
			final int anno, final Month mese, final KeyExtractor<Date, T> extractor) {
		final PelvadexCalendar calendar = new PelvadexCalendar(anno, mese);
		Iterator<T> iterator = consumi.iterator();
		boolean complete = true;
		while (complete && iterator.hasNext()) {
			T consumo = iterator.next();
			Date data = extractor.getKey(consumo);
			complete = data.equals(calendar.getDate());
			calendar.addGiorni(1);
		}
		// Passes only if the calendar has moved on to day 1 of another month, meaning every day
		// was matched. For example, a 30-day month with entries for days 1 to 30 passes. With only
		// 29 entries the calendar stays on day 30 of mese and the check fails; an empty list
		// leaves it on day 1 and also fails.
		complete &= mese != calendar.getMese() && calendar.getGiorno() == 1;
		return complete;
	}

	/**
	 * Exact, case-sensitive match on "SI"; a null argument throws NullPointerException.
	 */
	public static boolean checkEsportaLetture(final String esportaLetture) {
		return esportaLetture.equals("SI");
	}

	/**
	 * Later of the first day of the month and the customer's commercial start date.
	 */
	public static Date getStartDate(final int anno, final Month mese,
			final Cliente cliente) {
		final Date inizioMese = CalendarTools.getDate(anno, mese, 1);
		final Date dtIniCom = cliente.getDtIniCom();
		return CalendarTools.max(inizioMese, dtIniCom);
	}

	/**
	 * Earlier of the month's end date and the customer's commercial end date.
	 */
	public static Date getEndDate(final int anno, final Month mese,
			final Cliente cliente) {
		final Date fineMese = CalendarTools.getEndDate(anno, mese);
		final Date dtFinCom = cliente.getDtFinCom();
		return CalendarTools.min(fineMese, dtFinCom);
	}
}
