/*
 * Record holding a code, a date, a year and month, and three double values F1, F2 and F3. There
 * are no setters, so the values fixed by the constructor never change.
 */
package biz.pelvadex.prebilling.model.misure;

import java.util.Date;

import org.lanbenex.pelvadex.calendar.Month;

public class Scarto {

	private String codice;
	private Date data;
	private int anno;
	private Month mese;
	private double F1;
	private double F2;
	private double F3;

	public Scarto(String codice, Date data, int anno, Month mese, double f1, double f2, double f3) {
		this.codice = codice;
		this.data = data;
		this.anno = anno;
		this.mese = mese;
		F1 = f1;
		F2 = f2;
		F3 = f3;
	}

	public String getCodice() {
		return codice;
	}

	public Date getData() {
		return data;
	}

	public int getAnno() {
		return anno;
	}

	public Month getMese() {
		return mese;
	}

	public double getF1() {
		return F1;
	}

	public double getF2() {
		return F2;
	}

	public double getF3() {
		return F3;
	}
	
}
