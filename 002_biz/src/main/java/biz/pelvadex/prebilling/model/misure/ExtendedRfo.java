/*
 * Pairs a Misura with a Pdo in final fields, so both travel through processing together.
 */
package biz.pelvadex.prebilling.model.misure;

public class ExtendedRfo {
	
	private final Misura misura;
	private final Pdo pdo;
	

	public ExtendedRfo(final Misura misura, final Pdo pdo) {
		this.misura=misura;
		this.pdo=pdo;
	}


	public Misura getMisura() {
		return this.misura;
	}
	
	public Pdo getPdo() {
		return this.pdo;
	}

}
