/*
 * Consumption record that tracks the REMI codes it covers, starting from the one given to the
 * constructor. addCodiciRemi merges more codes, the HashSet drops duplicates, and getCodiciRemi
 * returns the live set, so edits to it change this object.
 */
package biz.pelvadex.prebilling.gas.dao.misure.model;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.gas.services.tariffe.model.Consumo;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class ConsumoDiretto extends Consumo {

	private final Set<String> codiciRemi = new HashSet<String>();

	public ConsumoDiretto(String id, String codiceRemi, Date dataMisura, double consumo, StatoMisure statoMisura, StatoMisure statoTariffa) {
		super(id, dataMisura, consumo, 0, 0, statoMisura, statoTariffa, false, "", "");
		codiciRemi.add(codiceRemi);
	}

	public Set<String> getCodiciRemi() {
		return codiciRemi;
	}

	public void addCodiciRemi(Set<String> newRemi) {
		codiciRemi.addAll(newRemi);
	}

}
