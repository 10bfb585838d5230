/*
 * Holds the data that every gas reading adds to the id and the two states passed to
 * BasicIdFlussoGas: the reading date, the publication date and a timestamp kept as text. Igmg and
 * MisuraGas extend it and read these protected fields directly.
 */
package biz.pelvadex.prebilling.gas.dao.misure.model;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.gas.services.tariffe.model.BasicIdFlussoGas;
import biz.pelvadex.prebilling.gas.services.tariffe.model.FlussoMisura;

import java.util.Date;

public class AbstractMisuraGas extends BasicIdFlussoGas implements
		FlussoMisura {

	protected final Date dataMisura;
	protected final Date dataPubblicazione;
	protected final String ts;

	public AbstractMisuraGas(String id, StatoMisure statoMisura, StatoMisure statoTariffa, Date dataMisura, Date dataPubblicazione, String ts) {
		super(id, statoMisura,  statoTariffa);
		this.dataMisura = dataMisura;
		this.dataPubblicazione = dataPubblicazione;
		this.ts = ts;
	}

	@Override
	public Date getDataMisura() {
		return dataMisura;
	}

	public Date getDataPubblicazione() {
		return dataPubblicazione;
	}

	public String getTs() {
		return ts;
	}

}
