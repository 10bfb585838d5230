/*
 * Immutable holder for two boolean flags, both fixed at construction. The class is marked
 * deprecated.
 */
package biz.pelvadex.prebilling.services.common.statopod;

@Deprecated
public class HandleStatoPodResult {

	private final boolean ok;
	private final boolean handlePrestazione;

	public HandleStatoPodResult(final boolean ok, final boolean handlePrestazione) {
		this.ok = ok;
		this.handlePrestazione = handlePrestazione;
	}

	public boolean isOk() {
		return ok;
	}

	public boolean isHandlePrestazione() {
		return handlePrestazione;
	}

}
