/*
 * Treatment manager that dispatches to visitNonregime and accepts only a false regime flag.
 */
package biz.pelvadex.prebilling.common.model;

class NonregimeManager implements TrattamentoManager {

	@Override
	public void accept(TrattamentoVisitor visitor) {
		visitor.visitNonregime();
	}

	@Override
	public boolean checkRegime(boolean regime) {
		return !regime;
	}

}
