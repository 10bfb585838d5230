package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;

import java.util.List;

import org.lanbenex.pelvadex.structures.listmap.ListMap;

/**
 * la classe considera i pdo delle misure orarie e gli mno delle misure non orarie.
 * 
 */
class EleRegimeManager implements EleTrattamentoManager {

	/**
	 * The Pdo comes from TariffeBuilder.getMisura, and the Mno list is the map's own result for
	 * the pod.
	 */
	@Override
	public Pdo getPdo(String codicePod, ListMap<String, Pdo> pdoMap) {
		return TariffeBuilder.getMisura(codicePod, pdoMap);
	}

	@Override
	public List<Mno> getMnoList(String codicePod, ListMap<String, Mno> mnoMap) {
		return mnoMap.get(codicePod);
	}

}
