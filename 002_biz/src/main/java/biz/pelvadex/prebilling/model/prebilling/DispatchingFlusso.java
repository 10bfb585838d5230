/*
 * One routing rule, identified by servizio, prestazione, flusso and azienda, that gives a
 * destination unless it is marked crm. DispatchingFlussi builds its lookup key with the same
 * static getKey, so entries and lookups match only while both use it.
 */
package biz.pelvadex.prebilling.model.prebilling;

import org.lanbenex.pelvadex.structures.KeyRecord;
import org.lanbenex.pelvadex.tools.StringUtils;

public class DispatchingFlusso implements KeyRecord<String> {
	private final String servizio;
	private final String prestazione;
	private final String flusso;
	private final String azienda;
	private final boolean crm;
	private final String destinazione;

	public DispatchingFlusso(String servizio, String prestazione,
			String flusso, String azienda, boolean crm, String destinazione) {
		super();
		this.servizio = servizio;
		this.prestazione = prestazione;
		this.flusso = flusso;
		this.azienda = azienda;
		this.crm = crm;
		this.destinazione = destinazione;
	}

	public String getServizio() {
		return servizio;
	}

	public String getPrestazione() {
		return prestazione;
	}

	public String getFlusso() {
		return flusso;
	}

	/**
	 * Returns the azienda field, the last part of the key.
	 */
	public String getPiva() {
		return azienda;
	}

	@Override
	public String getKey() {
		return DispatchingFlusso.getKey(servizio, prestazione, flusso, azienda);
	}

	/**
	 * Joins the four parts with "|": "A","B","C","D" gives "A|B|C|D", and a null part appears as
	 * the text null.
	 */
	public static String getKey(String servizio, String prestazione,
			String flusso, String azienda) {
		return servizio+"|"+prestazione+"|"+flusso+"|"+azienda;
	}

	public String getDestinazione() {
		// A crm rule always yields null; otherwise a destination that StringUtils judges empty
		// becomes "", so null comes back only for crm.
		return crm ? null : StringUtils.isEmpty(destinazione) ? "" : destinazione;
	}

}
