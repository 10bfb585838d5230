/*
 * Checked exception with the fixed message key "missing.aliquota", carrying the level and date
 * given by the thrower.
 */
package biz.pelvadex.prebilling.model;

import java.util.Date;

public class MissingCoeffPerditeException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int livello;

	private final Date data;

	public MissingCoeffPerditeException(final int livello, final Date data) {
		super("missing.aliquota");
		this.livello = livello;
		this.data = data;
	}

	public int getLivello() {
		return this.livello;
	}

	public Date getData() {
		return this.data;
	}

}
