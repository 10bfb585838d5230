/*
 * Immutable holder of a PDR code, a regime date, an int idTgl and an azienda string, all set once
 * by the constructor and read through getters.
 */
package biz.pelvadex.prebilling.gas.dao.misure.model;

import java.util.Date;

public class GasPdrRegime {
	private final String codicePdr;
	private final Date dataRegime;
	private final int idTgl;
	private final String azienda;

	/**
	 * Nothing is checked here, so null strings or dates pass straight through to the getters.
	 */
	public GasPdrRegime(String codicePdr, Date dataRegime, int idTgl,
			String azienda) {
		this.codicePdr = codicePdr;
		this.dataRegime = dataRegime;
		this.azienda = azienda;
		this.idTgl = idTgl;
	}

	public String getCodicePdr() {
		return codicePdr;
	}

	public Date getDataRegime() {
		return dataRegime;
	}

	public String getAzienda() {
		return azienda;
	}

	public int getIdTgl() {
		return idTgl;
	}

}
