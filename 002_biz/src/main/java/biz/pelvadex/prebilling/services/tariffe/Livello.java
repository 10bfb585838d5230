/*
 * Each level delegates getCoeffPerdite to its own LivelloManager; the MT manager reads
 * getPerditaMT from the rate.
 */
package biz.pelvadex.prebilling.services.tariffe;

enum Livello  {
	BT(new BTLivelloManager()),
	MT(new MTLivelloManager()),
	;
	
	private LivelloManager manager;
	
	private Livello(LivelloManager manager) {
		this.manager = manager;
	}

	double getCoeffPerdite(AliquotaPerdite aliquota) {
		return manager.getCoeffPerdite(aliquota);
	}
}
