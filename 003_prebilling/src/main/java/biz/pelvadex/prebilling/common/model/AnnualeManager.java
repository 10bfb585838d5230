/*
 * Dispatches a TipoProfiloVisitor to visitAnnuale and keeps no state.
 */
package biz.pelvadex.prebilling.common.model;

class AnnualeManager implements TipoProfiloManager {

	@Override
	public void accept(TipoProfiloVisitor visitor) {
		visitor.visitAnnuale();
	}
}
