package org.lanbenex.pelvadex.springtools.web.check;

/**
 * Questa classe contiene un field checker che può verificare il valore
 * di un field.
 */
public class MinValueCheckManager implements FieldCheckerManager {
	
	/**
	 * Il valore minimo.
	 */
	private double minValue;
	
	/**
	 * Costruttore.
	 * @param minValue il valore minimo.
	 */
	public MinValueCheckManager(double minValue) {
		this.minValue = minValue;
	}
	
	/**
	 * Se il valore è minore di minValue
	 * o se il valore non è di tipo numerico
	 * lancia una eccezione sul parametro passato.
	 * 
	 * @param name
	 *            il nome del campo.
	 * @param value
	 *            il valore del campo.
	 */
	@Override
	public void check(String name, Object value) throws InvalidParameterValue {
		if (!(value instanceof Number) 
				|| ((Number) value).doubleValue() < this.minValue) {
			throw new InvalidParameterValue(name, String.valueOf(value));
		}
	}
}
