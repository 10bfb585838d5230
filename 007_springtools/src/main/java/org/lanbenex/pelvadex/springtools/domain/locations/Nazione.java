package org.lanbenex.pelvadex.springtools.domain.locations;

/**
 * Nazione extends Location with four string properties (sigla, capitale, moneta and codiceMoneta),
 * each a private field with a plain getter and setter and no checks.
 */
public class Nazione extends Location {
	
	private String sigla;
	private String capitale;
	private String moneta;
	private String codiceMoneta;
	
	public String getCapitale() {
		return capitale;
	}
	public void setCapitale(String capitale) {
		this.capitale = capitale;
	}
	public String getMoneta() {
		return moneta;
	}
	public void setMoneta(String moneta) {
		this.moneta = moneta;
	}
	public String getCodiceMoneta() {
		return codiceMoneta;
	}
	public void setCodiceMoneta(String codiceMoneta) {
		this.codiceMoneta = codiceMoneta;
	}
	public String getSigla() {
		return sigla;
	}
	public void setSigla(String sigla) {
		this.sigla = sigla;
	}
	

}
