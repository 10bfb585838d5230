package org.lanbenex.pelvadex.springtools.web.check;

/**
 * Questa eccezione viene lanciata quando un parametro previsto dal
 * controllore non è stato specificato o contiene la stringa vuota.
 */
public class EmptyParameterValue extends Exception {

	/**
	 * Il serial id.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Il nome del parametro..
	 */
	private String name;
	
	/**
	 * Costruttore.
	 * @param name il nome del parametro.
	 */
	public EmptyParameterValue(String name) {
		super("empty.parameter");
		this.name = name;
	}


	/**
	 * Restituisce il nome del parametro.
	 * @return il nome del parametro.
	 */
	public String getName() {
		return this.name;
	}
	
	
}
