package biz.pelvadex.prebilling.services.common.statopod;

import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;

/**
 * eccezione da lanciare se la pratica in stato pod e' stata annullata.
 */
public class PraticaAnnullataException extends PraticaKeyException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param codicePod
	 *            il pod
	 * @param prestazione
	 *            prestazione in transazione
	 */
	public PraticaAnnullataException(final String codicePod, final String prestazione) {
		// The pod is the error key and the prestazione code the specification, which getParams
		// appends last.
		super("pratica.annullata", ErroriElaborazione.PRATICA_ANNULLATA, codicePod, prestazione);
	}
}
