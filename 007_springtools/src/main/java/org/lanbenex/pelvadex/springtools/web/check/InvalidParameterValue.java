package org.lanbenex.pelvadex.springtools.web.check;

import java.text.DecimalFormat;
import java.util.Locale;

import org.lanbenex.pelvadex.text.Format;

/**
 * Questa eccezione viene lanciata quando un parametro contiene un valore
 * non valido.
 */
public class InvalidParameterValue extends Exception {

	/**
	 * Il serial id.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Il formatto del double.
	 */
	private static final DecimalFormat DOUBLE_FORMAT = 
		Format.newDecimalFormat(Locale.ITALIAN, "#0.00");

	/**
	 * Il nome del parametro..
	 */
	private String name;
	
	/**
	 * Il valore del parametro..
	 */
	private String value;

	/**
	 * Costruttore.
	 * @param name il nome del parametro.
	 * @param value
	 *            il valore del parametro.
	 */
	public InvalidParameterValue(String name, String value) {
		super("invalidparamvalue");
		this.name = name;
		this.value = value;
	}
	
	/**
	 * Costruttore.
	 * @param messageKey
	 *            la chiave del messaggio.
	 * @param name
	 *            il nome del parametro.
	 * @param value
	 *            il valore del parametro.
	 */
	public InvalidParameterValue(String messageKey, String name, String value) {
		super(messageKey);
		this.name = name;
		this.value = value;
	}
	
	
	/**
	 * Costruttore.
	 * @param messageKey la chiave del messaggio.
	 * @param name il nome del parametro.
	 * @param value
	 *            il valore del parametro.
	 */
	public InvalidParameterValue(String messageKey, String name, int value) {
		this(messageKey, name, String.valueOf(value));
	}
	
	/**
	 * Costruttore.
	 * @param messageKey la chiave del messaggio.
	 * @param name il nome del parametro.
	 * @param value
	 *            il valore del parametro.
	 */
	public InvalidParameterValue(String messageKey, String name, double value) {
		this(messageKey, name, ((DecimalFormat) DOUBLE_FORMAT.clone()).format(value));
	}

	/**
	 * Restituisce il nome del parametro.
	 * @return il nome del parametro.
	 */
	public String getName() {
		return this.name;
	}
	
	
	/**
	 * Restituisce il valore del parametro.
	 * @return il valore del parametro.
	 */
	public String getValue() {
		return this.value;
	}
	
}
