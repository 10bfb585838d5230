package org.lanbenex.pelvadex.springtools.web.check;

/**
 * Questa interfaccia definisce un manager che può verificare la validià
 * di un field.
 */
public interface FieldCheckerManager {
	
	/**
	 * Verifica che il valore dato sia un valore corretto.
	 * @param name
	 *            il nome del campo.
	 * @param value
	 *            il valore del campo.
	 * @throws InvalidParameterValue se il valore non verifica il field checker.
	 */
	void check(String name, Object value) throws InvalidParameterValue;
}
