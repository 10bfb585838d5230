package org.lanbenex.pelvadex.exceptions;

/**
 * A value read from input is not valid: the message names the field, value and row tell where.
 */
public class InvalidValueException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String value;

	private final int nRiga;

	public InvalidValueException(String name, String value, int nRiga) {
		super(name);
		this.value = value;
		this.nRiga = nRiga;
	}

	public InvalidValueException(String name) {
		this(name, null, -1);
	}

	public String getValue() {
		return value;
	}

	public int getnRiga() {
		return nRiga;
	}
}
