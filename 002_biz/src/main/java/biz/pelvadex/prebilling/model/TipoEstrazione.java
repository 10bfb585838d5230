/*
 * Filter on a boolean flag: TUTTI matches either value, ORARI only true and NONORARI only false.
 */
package biz.pelvadex.prebilling.model;

public enum TipoEstrazione {
	ORARI, NONORARI, TUTTI;

	public boolean match(final boolean secondaria) {
		if (!this.equals(TUTTI)) {
			final boolean match = (this.equals(ORARI) == secondaria);
			if (!match) {
				return false;
			}
		}
		return true;

	}
}
