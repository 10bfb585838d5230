/*
 * Pairs a POD reading with a performance code as a Voltura. Its key comes from the reading alone,
 * so two instances with the same reading share a key whatever their performance.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.services.volture.model.Voltura;

public class MisuraVoltura implements Voltura {

	private final MisuraPod misuraPod;
	
	private final String prestazione;

	public MisuraVoltura(String prestazione, MisuraPod misuraPod) {
		this.prestazione = prestazione;
		this.misuraPod = misuraPod;
	}
	
	
	@Override
	public MisuraPod getMisuraPod() {
		return misuraPod;
	}


	@Override
	public String getPrestazione() {
		return prestazione;
	}
	
	
	@Override
	public String getKey() {
		return misuraPod.getKey();
	}
}
