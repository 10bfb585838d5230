package org.lanbenex.pelvadex.springtools.web.check;

/**
 * Questa classe enumerativa rappresenta i vari manager di field checkers.
 */
public enum FieldChecker {

	/**
	 * Field checker che non ha nessun effetto.
	 */
	NOCHECK(new NullCheckerManager()),
	
	/**
	 * Field che verifica che la stringa passata non sia vuota.
	 */
	NONEMPTY(new NonemptyCheckerManager()),
	
	/**
	 * Field che verifica che un numero sia almeno 10.
	 */
	MIN_VALUE_10(new MinValueCheckManager(10.0));

	/**
	 * Il manager da associare al field checker.
	 */
	FieldCheckerManager manager;

	/**
	 * Costruttore.
	 * @param manager
	 *            il manager da associare al field checker
	 */
	FieldChecker(FieldCheckerManager manager) {
		this.manager = manager;
	}

	/**
	 * Verifica che il valore dato sia un valore corretto.
	 * 
	 * @param name
	 *            il nome del campo.
	 * @param value
	 *            il valore del campo.
	 * @throws InvalidParameterValue
	 *             se il valore non verifica il field checker.
	 */
	public void check(String name, Object value) throws InvalidParameterValue {
		this.manager.check(name, value);
	}

}
