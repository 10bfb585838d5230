/*
 * Package-private enum that attaches two fixed one-letter codes to each constant, read back
 * through its getters; EA is the only constant whose second code is A, and the other three all use
 * R.
 */
package biz.pelvadex.prebilling.dao;

enum TipoDettaglioOrario {
	
	EA("X", "A"), ERC("C", "R"), ERI("I", "R"), ERT("T", "R");

	private final String tipoReattiva;
	private final String tipoSegnante;

	private TipoDettaglioOrario(String tipoReattiva, String tipoSegnante) {
		this.tipoReattiva = tipoReattiva;
		this.tipoSegnante = tipoSegnante;
	}

	String getTipoSegnante() {
		return tipoSegnante;
	}

	String getTipoReattiva() {
		return this.tipoReattiva;
	}

}
