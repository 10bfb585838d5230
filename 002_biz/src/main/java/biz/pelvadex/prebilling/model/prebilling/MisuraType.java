package biz.pelvadex.prebilling.model.prebilling;

/**
 * A row of tipi_dettagli_misure: the id of a measure detail type and its tipo.
 */
public class MisuraType {
	private final String id;
	private final String tipo;

	public MisuraType(String id, String tipo) {
		this.id = id;
		this.tipo = tipo;
	}

	public String getId() {
		return id;
	}

	public String getTipo() {
		return tipo;
	}
}
