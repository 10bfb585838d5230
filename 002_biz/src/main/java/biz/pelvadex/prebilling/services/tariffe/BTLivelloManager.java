/*
 * LivelloManager that reads the BT loss coefficient from an AliquotaPerdite.
 */
package biz.pelvadex.prebilling.services.tariffe;

class BTLivelloManager implements LivelloManager {

	@Override
	public double getCoeffPerdite(AliquotaPerdite aliquota) {
		return aliquota.getPerditaBT();
	}
	
}
