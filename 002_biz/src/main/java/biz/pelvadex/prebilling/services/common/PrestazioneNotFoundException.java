/*
 * Checked exception that carries the code of the prestazione that was not found, exposed through
 * KeyException.getKey. It sets no message.
 */
package biz.pelvadex.prebilling.services.common;

import org.lanbenex.pelvadex.exceptions.KeyException;

/**
 * Eccezione sollevata quando una prestazione non viene trovata.
 * 
 */
public class PrestazioneNotFoundException extends Exception
		implements
			KeyException {

	private static final long serialVersionUID = 1L;

	private final String key;

	public PrestazioneNotFoundException(String key) {
		this.key = key;
	}

	@Override
	public String getKey() {
		return this.key;
	}

}
