/*
 * Checked exception for an index curve that has more entries than the readings it is multiplied
 * with.
 */
package biz.pelvadex.prebilling.model.indici;

public class InvalidCurvaIndiciException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public InvalidCurvaIndiciException() {
		super("invalid.curvaindici");
	}

}
