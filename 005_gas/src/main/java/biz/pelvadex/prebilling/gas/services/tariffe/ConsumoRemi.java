/*
 * Holds a measurement date and a consumption value in final fields; DownloadDirettiGas creates one
 * for each usable downloaded row.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import java.util.Date;

public class ConsumoRemi {

	private final Date dataMisura;
	private final double consumo;

	public ConsumoRemi(Date dataMisura, double consumo) {
		this.dataMisura = dataMisura;
		this.consumo = consumo;
	}

	public Date getDataMisura() {
		return dataMisura;
	}

	public double getConsumo() {
		return consumo;
	}

}
