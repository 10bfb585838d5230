package org.lanbenex.pelvadex.springtools.domain.locations;

import org.lanbenex.pelvadex.springtools.domain.DomainBean;

/**
 * Base of the territorial beans read by JdbcGeoDao: id, descrizione and codice, filled by column
 * name.
 */
public abstract class Location extends DomainBean {

	private String descrizione;
	private String codice;

	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}
	public void setCodice(String codice) {
		this.codice = codice;
	}

}
