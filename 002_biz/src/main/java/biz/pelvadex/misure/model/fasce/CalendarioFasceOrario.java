/*
 * Holds one hour's calendar entry, identified by year, month, day and hour, with its band attached
 * later.
 */
package biz.pelvadex.misure.model.fasce;

import org.lanbenex.pelvadex.calendar.Month;

/**
 * The band of one hour of a day; ora goes from 1 to 24.
 */
public class CalendarioFasceOrario {

	private String id;
	private int anno;
	private Month mese;
	private int giorno;
	private int ora;
	/**
	 * The only mutable field: null until setFascia is called, as the constructor does not take it.
	 */
	private FasciaOraria fascia;

	public CalendarioFasceOrario(String id, int anno, Month mese, int giorno, int ora) {
		this.id = id;
		this.anno = anno;
		this.mese = mese;
		this.giorno = giorno;
		this.ora = ora;
	}

	public String getId() {
		return id;
	}

	public int getAnno() {
		return anno;
	}

	public Month getMese() {
		return mese;
	}

	public int getGiorno() {
		return giorno;
	}

	public int getOra() {
		return ora;
	}

	public FasciaOraria getFascia() {
		return fascia;
	}

	public void setFascia(FasciaOraria fascia) {
		this.fascia = fascia;
	}
}
