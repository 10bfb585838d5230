/*
 * Price and volume option for one group, keyed by codRaggruppamento, the same kind of code
 * MultipuntoEntry.getCodRaggruppamento returns. Its validity and expiry dates are filled by
 * MultiPuntoOptionCreator with epoch and end-of-time defaults when the row leaves them blank.
 */
package biz.pelvadex.prebilling.common.dao;

import java.util.Date;

import org.lanbenex.pelvadex.structures.KeyRecord;

public class MultipuntoOption implements KeyRecord<String> {

	private final String codRaggruppamento;
	private final double prezzo;
	private final double volume;

	private final Date dataScadenza;
	private final Date dataValidita;

	public MultipuntoOption(String codRaggruppamento, double prezzo, double volume, Date dataValidita, Date dataScadenza) {
		this.codRaggruppamento = codRaggruppamento;
		this.prezzo = prezzo;
		this.volume = volume;
		this.dataValidita = dataValidita;
		this.dataScadenza = dataScadenza;
	}

	@Override
	public String getKey() {
		return codRaggruppamento;
	}

	public double getPrezzo() {
		return prezzo;
	}

	public double getVolume() {
		return volume;
	}

	public Date getDataScadenza() {
		return dataScadenza;
	}

	public Date getDataValidita() {
		return dataValidita;
	}
}
