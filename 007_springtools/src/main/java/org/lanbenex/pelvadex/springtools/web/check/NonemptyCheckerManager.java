package org.lanbenex.pelvadex.springtools.web.check;

/**
 * Questa classe contiene un field checker che può verificare che una stringa
 * non sia vuota.
 */
public class NonemptyCheckerManager implements FieldCheckerManager {

	/**
	 * Se la stringa 'e vuota lancia una eccezione sul parametro passato.
	 * 
	 * @param name
	 *            il nome del campo.
	 * @param value
	 *            il valore del campo.
	 */
	@Override
	public void check(String name, Object value) throws InvalidParameterValue {
		String stringValue = value.toString();
		if (stringValue.isEmpty()) {
			throw new InvalidParameterValue(name, stringValue);
		}
	}

}
