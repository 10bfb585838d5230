/*
 * Holds one client's monthly consumption and PCS series and computes the consumption-weighted
 * average PCS once, in the constructor. The getters return the stored totals and the lists as
 * passed in.
 */
package biz.pelvadex.prebilling.gas.services.pcs;

import biz.pelvadex.prebilling.gas.dao.misure.model.Cliente;

import java.util.List;

public class PcsRemi {

	private final Cliente cliente;
	private final List<Double> consumiMese;
	private final List<Double> pcsMese;
	private double pcsMedio;
	private double sommaValori;
	private double sommaConsumi;

	public PcsRemi(final Cliente cliente, final List<Double> consumiMese,
			final List<Double> pcsMese) {
		this.cliente = cliente;
		this.consumiMese = consumiMese;
		this.pcsMese = pcsMese;
		calcola();
	}

	/**
	 * Values are paired by position, so pcsMese needs at least as many entries as consumiMese or
	 * get throws. For example, consumi 10 and 30 with PCS 1.0 and 2.0 give a value sum of 70, a
	 * consumption sum of 40 and an average of 1.75.
	 */
	private void calcola() {
		this.sommaValori = 0d;
		this.sommaConsumi = 0d;
		int index = 0;
		for (Double consumo : this.consumiMese) {
			Double pcs = this.pcsMese.get(index);
			double value = pcs * consumo;
			this.sommaValori += value;
			this.sommaConsumi += consumo;
			index++;
		}
		// A total under 1e-6, including an empty month, yields 0 instead of a division by a
		// near-zero sum.
		this.pcsMedio = this.sommaConsumi < 1e-6 ? 0d
				: this.sommaValori / this.sommaConsumi;
	}

	public List<Double> getConsumiMese() {
		return this.consumiMese;
	}

	public List<Double> getPcsMese() {
		return this.pcsMese;
	}

	public double getPcsMedio() {
		return this.pcsMedio;
	}

	public double getSommaValori() {
		return sommaValori;
	}

	public double getSommaConsumi() {
		return sommaConsumi;
	}

	public Cliente getCliente() {
		return this.cliente;
	}
}
