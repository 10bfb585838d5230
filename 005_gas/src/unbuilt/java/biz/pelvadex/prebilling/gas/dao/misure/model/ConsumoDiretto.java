/*
 * A Consumo that also carries a set of codiciRemi, starting with the constructor's code and
 * growing through addCodiciRemi; the HashSet collapses duplicate codes.
 */
package biz.pelvadex.prebilling.gas.dao.misure.model;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.gas.services.tariffe.model.Consumo;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class ConsumoDiretto extends Consumo {

	private final Set<String> codiciRemi = new HashSet<>();

	public ConsumoDiretto(String id, String codiceRemi, Date dataMisura,
			double valoreConsumo, StatoMisure stato) {
		// Fixed values 0, 0, false and "" fill the remaining Consumo constructor arguments.
		super(id, dataMisura, valoreConsumo, 0, 0, stato, false, "");
		this.codiciRemi.add(codiceRemi);
	}

	/**
	 * Returns the live set, so a caller's changes to it alter this object.
	 */
	public Set<String> getCodiciRemi() {
		return codiciRemi;
	}

	public void addCodiciRemi(Set<String> codiciRemi) {
		this.codiciRemi.addAll(codiciRemi);
	}

}
