/*
 * Deprecated hourly counterpart of IndiceQuartorario, holding a price for a market, zone, date and
 * hour; the price is the only value that changes, through multiply.
 */
package biz.pelvadex.prebilling.model.indici;

import biz.pelvadex.prebilling.model.prebilling.BasicOfferta;

import java.util.Date;

@Deprecated
public class IndiceOrario {

	private int mercato;
	
	private int zona;
	
	private Date data;
	
	private int ora;
	
	private double prezzo;
	
	@Deprecated
	public IndiceOrario(int mercato, int zona, Date data, int ora, double prezzo) {
		this.mercato = mercato;
		this.zona = zona;
		this.data = data;
		this.ora = ora;
		this.prezzo = prezzo;
	}
	
	@Deprecated
	public Date getData() {
		return data;
	}
	
	@Deprecated
	public int getOra() {
		return ora;
	}
	
	@Deprecated
	public double getPrezzo() {
		return prezzo;
	}
	
	@Deprecated
	public int getMercato() {
		return mercato;
	}
	
	@Deprecated
	public int getZona() {
		return zona;
	}
	
	/**
	 * Builds a new BasicOfferta from mercato and zona on every call.
	 */
	@Deprecated
	public BasicOfferta getOfferta() {
		return new BasicOfferta(mercato,zona);
	}

	/**
	 * Scales the price in place, so repeated calls compound.
	 */
	@Deprecated
	public void multiply(double attiva) {
		this.prezzo *= attiva;
	}

}
