package biz.pelvadex.misure.model.rilevazioni;

import org.lanbenex.pelvadex.calendar.Month;

/**
 * The year and month a reading belongs to; subclasses set the fields directly.
 */
public abstract class AbstractRilevazione {

	protected int anno;
	protected Month mese;

	public int getAnno() {
		return anno;
	}

	public void setAnno(int anno) {
		this.anno = anno;
	}

	public Month getMese() {
		return mese;
	}

	public void setMese(Month mese) {
		this.mese = mese;
	}
}
