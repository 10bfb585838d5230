/*
 * Static helpers shared by the gas strategies: date and decimal formatters, message lookup for
 * processing errors, mapping a key exception to an error value, checking that a daily list covers
 * a month in order, and clipping a month to a customer's supply period. Each formatter getter
 * builds a new instance per call, which matters because SimpleDateFormat and DecimalFormat are not
 * thread-safe.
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

public class StrategyHelper {

	public static DateFormat getPlainDateFormat(){
		return new SimpleDateFormat("dd-MM-yyyy");
	}
	
	public static DateFormat getStandardDateFormat() {
		return new SimpleDateFormat("yyyy-MM-dd");
	}

	/**
	 * restituisce un formato data explicit
	 * 
	 * @return un formato data
	 */
	public static DateFormat getLongDateFormat() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * restituisce un formato data explicit
	 * 
	 * @return un formato data
	 */
	public static DateFormat getTimestampFormat() {
		return new SimpleDateFormat("yyyyMMddHHmmss");
	}

	public static DateFormat getShortDateFormat() {
		return new SimpleDateFormat("dd/MM/yy");
	}

	public static DateFormat getMediumDateFormat() {
		return new SimpleDateFormat("dd/MM/yyyy");
	}

	public static DateFormat getMonthYearDateFormat() {
		return new SimpleDateFormat("MM/yyyy");
	}
	
	public static DateFormat getShortMonthYearFormatter() {
		return new SimpleDateFormat("MMyy");
	}

	public static DateFormat getAnnoMeseDateFormat(){
		return new SimpleDateFormat("yyyyMM");
	}
	
	public static DecimalFormat getQuattroFormat(){
		return Format.newDecimalFormat(Locale.ITALIAN, "0000");
	}
	
	public static DecimalFormat getNoveFormat(){
		return Format.newDecimalFormat(Locale.ITALIAN, "000000000");
	}

	public static DecimalFormat getDodiciFormat() {
		// Nine integer digits and one decimal, with the sign written after the number as + or -,
		// not as a leading minus.
		return Format.newDecimalFormat(Locale.ITALIAN, "000000000.0+;000000000.0-");
	}

	public static DecimalFormat getSetteFormat() {
		// Same trailing-sign style with three integer digits and two decimals, so -3 comes out as
		// 003 with two zero decimals followed by -.
		return Format.newDecimalFormat(Locale.ITALIAN, "000.00+;000.00-");
	}

	public static DecimalFormat getImportoFormat() {
		return Format.newDecimalFormat(Locale.ITALIAN, "#####0.00000000");
	}
	
	public static DecimalFormat getConsumoFormat(){
		return Format.newDecimalFormat(Locale.ITALIAN, "#####0.000000");
	}
	
	public static DecimalFormat getPrezzoFormat(){
		return Format.newDecimalFormat(Locale.ITALIAN, "#####0.000000");
	}
	
	public static DecimalFormat getPcsFormat(){
		return Format.newDecimalFormat(Locale.ITALIAN, "#####0.000+");
	}

	/**
	 * Returns true for null, for an empty string and for a string made only of whitespace.
	 */
	public static boolean isNull(String value) {
		if ((value == null) || (value.trim().isEmpty())) {
			return true;
		}
		return false;
	}

	/**
	 * Looks up the error's message key in the "tariffe" message group and passes parameters only
	 * when a list is given, so placeholders stay unfilled when params is null.
	 */
	public static String getDescrizione(ErroreElaborazioneGas errore, List<String> params, TalkManager talkManager) {
		String messaggio = errore.getMessage();
		Sentence sentence = new Message("tariffe", messaggio);
		if (params != null){
			sentence.setParams(params);
		}
		return  talkManager.getMessage(sentence);
	}

	public static ErroreElaborazioneGas getErrore(BasicKeyException exc) {
		// The numeric code is used as an index into the enum's declaration order, so reordering
		// ErroreElaborazioneGas changes the mapping, and a code outside the range throws
		// ArrayIndexOutOfBoundsException.
		int ordinal = exc.getError();
		return ErroreElaborazioneGas.values()[ordinal];
	}

	/**
	 * controlla se la lista è completa (una entry per ogni giorno del mese) e
	 * se le entry sono in ordine
	 * 
	 * @param consumi
	 *            lista di consumi
	 * @param anno
	 *            anno
	 * @param mese
	 *            mese
	 * @return true se la lista è completa
	 */
	public static <T> boolean checkComplete(List<T> consumi, int anno, Month mese, KeyExtractor<Date,T> keyextractor) {
		// Walks a calendar for the given month one day per entry, comparing each entry's key date
		// with the current calendar date.
		PelvadexCalendar calendar = new PelvadexCalendar(anno, mese);
		Iterator<T> i = consumi.iterator();
		boolean complete = true;
		while (complete && i.hasNext()) {
			T consumo = i.next();
			Date data = keyextractor.getKey(consumo);
			// A mismatch stops the loop, but the calendar has already moved on by one day.
			complete = data.equals(calendar.getDate());
			calendar.addGiorni(1);
		}
		// The &= keeps an earlier mismatch false. The calendar must also have stepped exactly onto
		// day 1 of a different month, so the list has to reach the last day of the month: one
		// entry too few leaves the calendar inside the month.
		complete &= ((mese != calendar.getMese()) && (calendar.getGiorno() == 1));
		return complete;
	}

	public static boolean checkEsportaLetture(String esportaLetture){
		// The match is exact and case-sensitive, so "si" gives false; the argument must not be
		// null.
		return esportaLetture.equals("SI");
	}
	
	
	/**
	 * Returns the later of the first day of the month and the customer's start date, so a start
	 * date of 15 March gives 15 March for March.
	 */
	public static Date getStartDate(int anno, Month mese, Cliente cliente) {
		Date inizioMese = CalendarTools.getDate(anno, mese, 1);
		Date dtIniCom = cliente.getDtIniCom();
		return CalendarTools.max(inizioMese, dtIniCom);
	}
	
	/**
	 * Returns the earlier of the month's end date and the customer's end date, clipping the month
	 * to the supply period.
	 */
	public static Date getEndDate(int anno, Month mese, Cliente cliente) {
		Date fineMese = CalendarTools.getEndDate(anno, mese);
		Date dtFinCom = cliente.getDtFinCom();
		return CalendarTools.min(fineMese, dtFinCom);
	}
}
