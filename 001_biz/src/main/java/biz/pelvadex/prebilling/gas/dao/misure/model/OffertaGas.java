/*
 * Offer record keyed by indice through KeyRecord, so getKey and getIndice return the same value.
 * It also holds two Perseo ids and the cdIndSci and ccctrsci values, which are read back through
 * getCodIndiceScivolo and getCheckControlloScivolo. Every field is set once in the constructor.
 */
package biz.pelvadex.prebilling.gas.dao.misure.model;

import org.lanbenex.pelvadex.structures.KeyRecord;

public class OffertaGas implements KeyRecord<String> {

	private final String indice;
	private final String idPerseo;
	private final String idPerseo2;
	private final String cdIndSci;
	private final int ccctrsci;

	public OffertaGas(String indice, String idPerseo, String idPerseo2, String cdIndSci, int ccctrsci) {
		super();
		this.indice = indice;
		this.idPerseo = idPerseo;
		this.idPerseo2 = idPerseo2;
		this.cdIndSci = cdIndSci;
		this.ccctrsci = ccctrsci;
	}

	public String getIndice() {
		return indice;
	}

	public String getIdPerseo() {
		return idPerseo;
	}

	public String getIdPerseo2() {
		return idPerseo2;
	}
	
	@Override
	public String getKey() {
		return indice;
	}

	public String getCodIndiceScivolo() {
		return cdIndSci;
	}

	public int getCheckControlloScivolo() {
		return ccctrsci;
	}

}
