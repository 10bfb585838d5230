package org.lanbenex.pelvadex.springtools.web.check;

/**
 * Questa classe contiene un field checker sempre vero.
 */
public class NullCheckerManager implements FieldCheckerManager {
	
	/**
	 * Questo checker accetta sempre il valore.
	 * @param name
	 *            il nome del campo.
	 * @param value
	 *            il valore del campo.
	 */
	@Override
	public void check(String name, Object value) {
		return;
	}

}
