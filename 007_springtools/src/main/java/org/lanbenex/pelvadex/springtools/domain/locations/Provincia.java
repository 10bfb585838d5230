package org.lanbenex.pelvadex.springtools.domain.locations;

/**
 * Adds the region: idRegione from province.id_regione and regione, the region description the
 * queries alias to that name.
 */
public class Provincia extends Location {

	private Integer idRegione;
	private String regione;

	public void setIdRegione(Integer idRegione) {
		this.idRegione = idRegione;
	}
	public void setRegione(String regione) {
		this.regione = regione;
	}

}
