/*
 * Value object holding a processing error, the flow code it came from and the set of ids it
 * concerns.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;

import java.util.Set;

public class ErrorePdo {

	private final ErroriElaborazione errore;
	private final String codiceFlusso;
	private final Set<String> id;

	public ErrorePdo(ErroriElaborazione errore, String codiceFlusso, Set<String> id) {
		this.errore = errore;
		this.codiceFlusso = codiceFlusso;
		this.id = id;
	}

	public ErroriElaborazione getErrore() {
		return errore;
	}

	public Set<String> getId() {
		return id;
	}

	/**
	 * Equality and hash use only the id set. Two errors on the same ids therefore count as one in
	 * a hash set, even if their error or flow code differ.
	 */
	@Override
	public boolean equals(Object object) {
		boolean equals;
		if (object instanceof ErrorePdo) {
			ErrorePdo errorePdo = (ErrorePdo) object;
			equals = id.equals(errorePdo.id);
		} else {
			equals = false;
		}
		return equals;
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	public String getCodiceFlusso() {
		return codiceFlusso;
	}

}
