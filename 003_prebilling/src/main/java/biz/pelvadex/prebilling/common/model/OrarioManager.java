/*
 * Dispatches a TipoProfiloVisitor to visitOrario and keeps no state.
 */
package biz.pelvadex.prebilling.common.model;

class OrarioManager implements TipoProfiloManager {

	@Override
	public void accept(TipoProfiloVisitor visitor) {
		visitor.visitOrario();

	}

}
