package biz.pelvadex.prebilling.model.statopod;

import org.lanbenex.pelvadex.exceptions.KeyException;

/**
 * Thrown when a prestazione has a signal code that no SegnalePrestazione handles. The key is the
 * prestazione key.
 */
public class SegnaleNotHandledException extends Exception implements KeyException {

	private static final long serialVersionUID = 1L;

	private final Prestazione prestazione;

	public SegnaleNotHandledException(Prestazione prestazione) {
		super("segnale.nothandled");
		this.prestazione = prestazione;
	}

	public Prestazione getPrestazione() {
		return prestazione;
	}

	@Override
	public String getKey() {
		return prestazione.getKey();
	}
}
