/*
 * Snapshot of a processing state: its TipoStato value, the date it refers to and the execution
 * identifier, all held in final fields.
 */
package biz.pelvadex.prebilling.common.dao;

import java.util.Date;

public class StatoElaborazione {

	private final TipoStato stato;
	private final Date data;
	private final String idEsecuzione;

	public StatoElaborazione(TipoStato stato, Date data, String idEsecuzione) {
		this.stato=stato;
		this.data=data;
		this.idEsecuzione=idEsecuzione;
	}

	public TipoStato getTipoStato() {
		return stato;
	}

	public Date getData() {
		return data;
	}

	public String getIdEsecuzione() {
		return idEsecuzione;
	}
}
