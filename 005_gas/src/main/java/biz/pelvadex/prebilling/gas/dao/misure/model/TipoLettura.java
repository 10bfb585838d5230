/*
 * Reading types, each tied to a one-letter code; build maps a code back to its constant, and two
 * helpers test for EFFETTIVA and STIMA.
 */
package biz.pelvadex.prebilling.gas.dao.misure.model;

public enum TipoLettura {

	EFFETTIVA("E"), STIMA("S"), AUTOLETTURA("A");

	private final String codice;

	private TipoLettura(String codice) {
		this.codice = codice;
	}

	public String getCodice() {
		return codice;
	}
	
	/**
	 * Scans values() in order; a null or unknown code matches nothing and ends in InvalidDataValue
	 * carrying the code and the label "tipo lettura".
	 */
	public static TipoLettura build(String codice) throws InvalidDataValue{
		for (TipoLettura tipo : TipoLettura.values()) {
			if(tipo.getCodice().equals(codice))return tipo;
		}
		throw new InvalidDataValue(codice, "tipo lettura");
	}

	public boolean isEffettiva() {
		if(this==TipoLettura.EFFETTIVA)return true;
		return false;
	}

	public boolean isStimata() {
		if(this==TipoLettura.STIMA)return true;
		return false;
	}
	


}
