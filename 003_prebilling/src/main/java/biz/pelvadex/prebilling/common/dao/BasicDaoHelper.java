/*
 * Maps StatoMisure values to their integer codes in iteration order, keeping duplicates and
 * returning an empty list for empty input.
 */
package biz.pelvadex.prebilling.common.dao;

import biz.pelvadex.prebilling.common.model.StatoMisure;

import java.util.ArrayList;
import java.util.List;

public class BasicDaoHelper {
	
	public static List<Integer> buildCodiciStatoMisure(Iterable<StatoMisure> stati) {
		List<Integer> codici = new ArrayList<>();
		for (StatoMisure stato : stati) {
			codici.add(stato.getCodice());
		}
		return codici;
	}

}
