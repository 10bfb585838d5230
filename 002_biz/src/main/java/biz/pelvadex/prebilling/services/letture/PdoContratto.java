/*
 * Holds a Pdo together with the PodConsumi passed as its contract, returning both as given.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.misure.Pdo;

public class PdoContratto {

	private final Pdo pdo;

	private final PodConsumi contratto;
	
	public PdoContratto(Pdo pdo, PodConsumi contratto){
		this.pdo = pdo;
		this.contratto = contratto;
	}

	public Pdo getPdo() {
		return pdo;
	}

	public PodConsumi getContratto() {
		return contratto;
	}
}
