package biz.pelvadex.prebilling.services.common.statopod;

import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;

import java.util.List;

import org.lanbenex.pelvadex.exceptions.BasicKeyException;

/**
 * eccezione da lanciare quando si trova uno stato pod con pratica
 * annullato.
 */
public class PraticaKeyException extends BasicKeyException {

	private static final long serialVersionUID = 1L;

	/** la specifica della prestazione. */
	private final String specification;

	/**
	 * @param message
	 *            il messaggio
	 * @param errore
	 *            il tipo di errore
	 * @param key
	 *            chiave di riferimento
	 * @param specification
	 *            la prestazione in transazione
	 */
	public PraticaKeyException(final String message,
			final ErroriElaborazione errore,
			final String key,
			final String specification) {
		// The error code is the enum ordinal, so reordering ErroriElaborazione changes the codes
		// of already raised errors.
		super(message, key, errore.ordinal());
		this.specification = specification;
	}

	/**
	 * @return the specification
	 */
	public String getSpecification() {
		return this.specification;
	}

	/**
	 * @see BasicKeyException#getParams()
	 */
	@Override
	public List<String> getParams() {
		List<String> params = super.getParams();
		// The specification is appended after the base parameters, so it is always the last
		// parameter.
		params.add(this.specification);
		return params;
	}
}
