/*
 * Lookup strategy that returns the map's Mno list for a pod code and never a Pdo.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;

import java.util.List;

import org.lanbenex.pelvadex.structures.listmap.ListMap;

/**
 * la classe considera solo gli mno delle misure non orarie.
 * 
 */
class EleNonregimeManager implements EleTrattamentoManager {

	@Override
	public Pdo getPdo(String codicePod, ListMap<String, Pdo> pdoSet) {
		// Null for every pod, so callers must handle a missing Pdo.
		return null;
	}

	@Override
	public List<Mno> getMnoList(String codicePod, ListMap<String, Mno> mnoMap) {
		return mnoMap.get(codicePod);
	}

}
