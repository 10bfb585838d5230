/*
 * An immutable tariff detail line that records the date, index, band, energy, constant, price and
 * derived cost values of one computed entry.
 */
package biz.pelvadex.prebilling.model.tariffe;

import biz.pelvadex.misure.model.fasce.FasciaOraria;

import java.util.Date;

public class DettaglioTariffa {
	
	private final Date data;
	private final int indice;
	private final double attiva;
	private final double prezzo;
	private final double kAttiva;
	private final FasciaOraria fascia;
	private final double qtconfla;
	private final double attivaEffettiva;
	private final double costoUnitario;
	private final double prezzoReale;
	
	/**
	 * The parameters put kAttiva before attiva, unlike the field order. Swapping the two arguments
	 * still compiles because both are double.
	 */
	public DettaglioTariffa(Date data, 
			int indice, double kAttiva, double attiva, double prezzo, FasciaOraria fascia, 
			double qtconfla, double attivaEffettiva, double costoUnitario, double prezzoReale) {
		this.data = data;
		this.indice = indice;
		this.attiva = attiva;
		this.prezzo = prezzo;
		this.kAttiva = kAttiva;
		this.fascia = fascia;
		this.qtconfla = qtconfla;
		this.prezzoReale = prezzoReale;
		// The effective energy is kept only when prezzo is positive. For example, prezzo 0.08
		// keeps 50.0, while prezzo 0 or -0.01 stores 0.
		this.attivaEffettiva = prezzo > 0 ? attivaEffettiva : 0D;
		this.costoUnitario = costoUnitario;
	}
	
	public Date getData() {
		return data;
	}
	
	public double getAttiva() {
		return attiva;
	}
	
	public double getPrezzo() {
		return prezzo;
	}
	
	public double getKAttiva() {
		return kAttiva;
	}
	
	public FasciaOraria getFascia() {
		return fascia;
	}
	
	public double getQtconfla() {
		return qtconfla;
	}
	
	public double getAttivaEffettiva() {
		return attivaEffettiva;
	}
	
	public double getCostoUnitario() {
		return costoUnitario;
	}
	
	public double getPrezzoReale() {
		return prezzoReale;
	}
	
	public int getIndice() {
		return indice;
	}
}
