/*
 * The three state values that StatoElaborazione carries as its TipoStato.
 */
package biz.pelvadex.prebilling.common.dao;

public enum TipoStato {
	IN_ESECUZIONE,
	NO_ESECUZIONE,
	COPIA_FILE,
}
