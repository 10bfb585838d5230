/*
 * MT level: returns the rate's getPerditaMT value as the coefficient.
 */
package biz.pelvadex.prebilling.services.tariffe;

class MTLivelloManager implements LivelloManager {

	@Override
	public double getCoeffPerdite(AliquotaPerdite aliquota) {
		return aliquota.getPerditaMT();
	}

}
