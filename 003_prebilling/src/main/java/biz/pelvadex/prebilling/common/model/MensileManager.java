/*
 * Dispatches a TipoProfiloVisitor to visitMensile and keeps no state.
 */
package biz.pelvadex.prebilling.common.model;

class MensileManager implements TipoProfiloManager {

	@Override
	public void accept(TipoProfiloVisitor visitor) {
		visitor.visitMensile();

	}

}
