/*
 * Declaration order ranks these levels, because RilQuarto.updateType keeps the higher ordinal.
 */
package biz.pelvadex.prebilling.model.misure;

public enum RilQuartoType {
	
	NON_CONTRATTUALIZZATO(""),REALE(""),STIMATO("S"),RICOSTRUITO("R"),MANCANTE("M");

	private final String marker;

	private RilQuartoType(String marker) {
		this.marker = marker;
	}

	public String getMarker() {
		return marker;
	}
	
	/**
	 * Only the exact string S gives STIMATO; null or any other code gives REALE.
	 */
	public static RilQuartoType build(String tipo){
		return "S".equals(tipo) ? STIMATO: REALE;
	}
}
