package org.lanbenex.pelvadex.springtools.web.check;

/**
 * Questa eccezione viene lanciata quando un parametro previsto dal
 * controllore non esiste.
 */
public class ParameterNotFoundException extends Exception {

	/**
	 * Il serial id.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Il nome del parametro..
	 */
	private String name;
	
	/**
	 * @param name il nome del parametro.
	 */
	public ParameterNotFoundException(String name) {
		super("paramnotfound");
		this.name = name;
	}
	
	
	/**
	 * @return il nome del parametro.
	 */
	public String getName() {
		return this.name;
	}
	
	
}
