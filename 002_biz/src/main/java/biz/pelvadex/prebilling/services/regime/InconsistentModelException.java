/*
 * Checked exception that carries a model, a flow and a pod code; it sets no message, so handlers
 * must read the three getters to report the mismatch.
 */
package biz.pelvadex.prebilling.services.regime;

public class InconsistentModelException extends Exception {

	private static final long serialVersionUID = 1L;
	
	private final String modello;
	private final String flusso;
	private final String codicePod;

	public InconsistentModelException(String modello, String flusso, String codicePod) {
		this.modello = modello;
		this.flusso = flusso;
		this.codicePod = codicePod;
	}

	public String getModello() {
		return modello;
	}

	public String getFlusso() {
		return flusso;
	}

	public String getCodicePod() {
		return codicePod;
	}
}
