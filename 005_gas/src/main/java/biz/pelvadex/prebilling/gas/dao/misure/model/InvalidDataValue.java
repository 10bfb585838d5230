package biz.pelvadex.prebilling.gas.dao.misure.model;

/**
 * A value read from the database that does not map to a known code. The message is the message key
 * of the description; the code and the name of the value are its parameters.
 */
public class InvalidDataValue extends Exception {

	private static final long serialVersionUID = 1L;

	private final String codice;
	private final String nome;

	public InvalidDataValue(String codice, String nome) {
		super("invalid.value");
		this.codice = codice;
		this.nome = nome;
	}

	public String getCodice() {
		return codice;
	}

	public String getNome() {
		return nome;
	}

}
