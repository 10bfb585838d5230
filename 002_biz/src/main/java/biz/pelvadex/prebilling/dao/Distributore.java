/*
 * Immutable pair of a piva string and the integer flee, both set at construction.
 */
package biz.pelvadex.prebilling.dao;

public class Distributore {

	private final String piva;
	private final int flee;
	
	public Distributore(String piva, int flee) {
		this.piva = piva;
		this.flee = flee;
	}

	public String getPiva() {
		return piva;
	}

	public int getFlee() {
		return flee;
	}

}
