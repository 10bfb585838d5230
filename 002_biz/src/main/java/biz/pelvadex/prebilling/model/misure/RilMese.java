/*
 * Holds one month of RilGiorno days for a codicePod and meter, and can fold another month's days
 * into the days of this one. merge walks both lists together in date order, so both must already
 * be sorted by ascending date. getRilGiorno and getFirstCodiceFlusso read the list as it stands.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.misure.model.WorkingPeriod;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.structures.TappoIterator;

public class RilMese extends ArrayList<RilGiorno> {
	private static final long serialVersionUID = 1L;
	private String codicePod;
	private int anno;
	private Month mese;
	private String matricola;
	private String firstCodiceFlusso;

	public RilMese(String codicePod, int anno, Month mese, String matricola) {
		this(codicePod, anno, mese, matricola, "");
	}
	public RilMese(String codicePod, int anno, Month mese, String matricola,
			String firstCodiceFlusso) {
		super();
		this.codicePod = codicePod;
		this.anno = anno;
		this.mese = mese;
		this.matricola = matricola;
		this.firstCodiceFlusso = firstCodiceFlusso;
	}
	public int getAnno() {
		return anno;
	}
	public Month getMese() {
		return mese;
	}
	public String getMatricola() {
		return matricola;
	}
	public String getCodicePod() {
		return codicePod;
	}
	public WorkingPeriod getPeriod() {
		WorkingPeriod period = new WorkingPeriod(anno,mese);
		return period;
	}
	/**
	 * Once any day is present, the first day's code wins and the constructor value is no longer
	 * used; that value serves only an empty month.
	 */
	public String getFirstCodiceFlusso() {
		return isEmpty()?firstCodiceFlusso:get(0).getFirstCodiceFlusso();
	}

	/**
	 * Linear scan using Date.equals, so the day must match exactly; returns the first match, or
	 * null if no day matches.
	 */
	public RilGiorno getRilGiorno(Date day) {
		RilGiorno rt = null;
		for(RilGiorno rg : this){
			if(rg.getDate().equals(day)){
				rt = rg;
				break;
			}
		}
		return rt;
	}
	public void merge(RilMese rilMeseq, Date dataInizio, Date dataFine,
			double allocazione) {
		Date end = CalendarTools.getEndOfTime();
		// the sentinel day at the end of time keeps the other month's iterator from running out
		RilGiorno tappo = new RilGiorno(end);
		Iterator<RilGiorno> iterator = new TappoIterator<RilGiorno>(rilMeseq.iterator(),tappo);
		RilGiorno qday = iterator.next();
		Date qdate = qday.getDate();
		for(RilGiorno rilGiorno : this){
			Date date = rilGiorno.getDate();
			// The other month first skips its days that are absent from this list.
			while(qdate.before(date)){
				qday = iterator.next();
				qdate = qday.getDate();
			}
			// After the skip loop qdate is not before date, so this test means the two days are
			// equal. A matching day outside dataInizio to dataFine (both ends included) is
			// consumed but not merged. Example: this list has days 1,2,3, the other has 2,3,4, and
			// the range is 1 to 2. Day 2 merges, day 3 is skipped, and day 4 is never reached.
			if(!qdate.after(date)){
				if(!qdate.before(dataInizio) && !qdate.after(dataFine)){
					rilGiorno.merge(qday, allocazione);
				}
				qday = iterator.next();
				qdate = qday.getDate();
			}
		}
	}
}
