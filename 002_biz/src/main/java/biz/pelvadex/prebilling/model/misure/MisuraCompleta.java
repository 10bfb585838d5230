/*
 * Holds one bucket's netto and lordo values as a mutable pair; add sums them, set replaces them,
 * and setMax keeps the larger value for each.
 */
package biz.pelvadex.prebilling.model.misure;

public class MisuraCompleta {

	private double netto;
	private double lordo;

	public MisuraCompleta(final double netto, final double lordo) {
		this.netto = netto;
		this.lordo = lordo;

	}

	public double getNetto() {
		return netto;
	}

	public double getLordo() {
		return lordo;
	}

	public void setNetto(final double netto) {
		this.netto = netto;

	}

	public void setLordo(final double lordo) {
		this.lordo = lordo;
	}

	public void add(final MisuraCompleta value) {
		this.add(value.getNetto(), value.getLordo());
	}

	public void add(final double newNetto, final double newLlordo) {
		this.netto = this.netto + newNetto;
		this.lordo = this.lordo + newLlordo;
	}

	public void setMax(final MisuraCompleta value) {
		this.setMax(value.getNetto(), value.getLordo());
	}

	/**
	 * Each component takes its own maximum, so the kept netto and lordo may come from different
	 * readings.
	 */
	public void setMax(final double newNetto, final double newLordo) {
		this.netto = Math.max(this.netto, newNetto);
		this.lordo = Math.max(this.lordo, newLordo);
	}

	public void set(final double netto, final double lordo) {
		this.netto = netto;
		this.lordo = lordo;
	}
}
