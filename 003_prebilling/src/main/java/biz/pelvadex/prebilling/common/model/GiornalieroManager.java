/*
 * Dispatches a TipoProfiloVisitor to visitGiornaliero and keeps no state.
 */
package biz.pelvadex.prebilling.common.model;

class GiornalieroManager implements TipoProfiloManager {

	@Override
	public void accept(TipoProfiloVisitor visitor) {
		visitor.visitGiornaliero();

	}

}
