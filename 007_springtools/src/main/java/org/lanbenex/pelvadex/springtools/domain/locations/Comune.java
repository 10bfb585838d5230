package org.lanbenex.pelvadex.springtools.domain.locations;

/**
 * Adds the province: idProvincia from comuni.id_provincia, and provincia and regione, the
 * descriptions the queries alias to those names.
 */
public class Comune extends Location {

	private Integer idProvincia;
	private String provincia;
	private String regione;

	public void setIdProvincia(Integer idProvincia) {
		this.idProvincia = idProvincia;
	}
	public void setProvincia(String provincia) {
		this.provincia = provincia;
	}
	public void setRegione(String regione) {
		this.regione = regione;
	}

}
