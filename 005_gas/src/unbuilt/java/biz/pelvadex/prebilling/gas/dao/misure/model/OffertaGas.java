/*
 * Immutable record keyed as a KeyRecord by indice, holding idPerseo and cdIndSci, the latter read
 * through getCodIndiceScivolo.
 */
package biz.pelvadex.prebilling.gas.dao.misure.model;

import org.lanbenex.pelvadex.structures.KeyRecord;

public class OffertaGas implements KeyRecord<String> {

	private final String indice;
	private final String idPerseo;
	private final String cdIndSci;

	public OffertaGas(String indice, String idPerseo, String cdIndSci) {
		this.indice = indice;
		this.idPerseo = idPerseo;
		this.cdIndSci=cdIndSci;
	}

	public String getIndice() {
		return indice;
	}

	public String getIdPerseo() {
		return idPerseo;
	}

	@Override
	public String getKey() {
		return this.indice;
	}
	public String getCodIndiceScivolo(){
		return this.cdIndSci;
	}

}
