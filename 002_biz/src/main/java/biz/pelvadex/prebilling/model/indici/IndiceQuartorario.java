/*
 * Holds one quarter-hour index price for a market, zone, date and quarter index. Only the price
 * can change, through multiply, which the curve classes use to weight it by active energy.
 */
package biz.pelvadex.prebilling.model.indici;

import biz.pelvadex.prebilling.model.prebilling.BasicOfferta;

import java.util.Date;

public class IndiceQuartorario {

	private final int mercato;
	
	private final int zona;
	
	private final Date data;
	
	private final int indQuarto;
	
	private double prezzo;
	
	public IndiceQuartorario(int mercato, int zona, Date data, int indQuarto, double prezzo) {
		this.mercato = mercato;
		this.zona = zona;
		this.data = data;
		this.indQuarto = indQuarto;
		this.prezzo = prezzo;
	}
	
	public Date getData() {
		return data;
	}
	
	public double getPrezzo() {
		return prezzo;
	}
	
	public int getMercato() {
		return mercato;
	}
	
	public int getZona() {
		return zona;
	}
	
	/**
	 * Builds a new BasicOfferta on every call; loadMappaIndici uses it as a HashMap key, so
	 * grouping relies on BasicOfferta equality.
	 */
	public BasicOfferta getOfferta() {
		return new BasicOfferta(mercato,zona);
	}

	/**
	 * Scales the price in place; for example, 0.1 times 250 gives 25, and repeated calls compound.
	 */
	public void multiply(double attiva) {
		this.prezzo *= attiva;
	}
	
	public int getIndQuarto() {
		return indQuarto;
	}
}
