/*
 * An immutable pairing of a gas measure with the MIS and CONV consumption computed up to it;
 * fillConsumi sets both values to 0.0 when consumption is not computed.
 */
package biz.pelvadex.prebilling.gas.services.consumipdr;

import biz.pelvadex.prebilling.gas.dao.misure.model.MisuraGas;

@SuppressWarnings("nls")
public class MisuraConsumoPdr {

	private final MisuraGas misura;
	private final double consumoMis;
	private final double consumoConv;

	public MisuraConsumoPdr(final MisuraGas misura, final double consumoMis,
			final double consumoConv) {
		this.misura = misura;
		this.consumoMis = consumoMis;
		this.consumoConv = consumoConv;
	}

	public double getConsumoMis() {
		return this.consumoMis;
	}

	public double getConsumoConv() {
		return this.consumoConv;
	}

	public MisuraGas getMisura() {
		return this.misura;
	}
}
