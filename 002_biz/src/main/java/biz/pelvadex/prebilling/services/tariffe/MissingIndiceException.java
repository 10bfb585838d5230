/*
 * Checked exception with the fixed message "missing.indice". It carries a year, a month and an
 * onlyPod string, so a catcher can report which period it concerns.
 */
package biz.pelvadex.prebilling.services.tariffe;

import org.lanbenex.pelvadex.calendar.Month;

public class MissingIndiceException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int anno;
	private final Month mese;
	private final String onlyPod;

	public MissingIndiceException(int anno, Month mese, String onlyPod) {
		super("missing.indice");
		this.anno = anno;
		this.mese = mese;
		this.onlyPod = onlyPod;
	}

	public int getAnno() {
		return anno;
	}

	public Month getMese() {
		return mese;
	}
	
	public String getOnlyPod(){	
		return onlyPod;
	}

}
