/*
 * Treatment manager that dispatches to visitBoth and accepts any regime value.
 */
package biz.pelvadex.prebilling.common.model;

class BothManager implements TrattamentoManager {

	@Override
	public void accept(TrattamentoVisitor visitor) {
		visitor.visitBoth();

	}

	@Override
	public boolean checkRegime(boolean regime) {
		return true;
	}

}
