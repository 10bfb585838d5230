/*
 * For one pod code, picks the Pdo and the Mno list from the given maps; each implementation
 * decides which of them it supplies.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;

import java.util.List;

import org.lanbenex.pelvadex.structures.listmap.ListMap;

interface EleTrattamentoManager {
	Pdo getPdo(String codicePod, ListMap<String, Pdo> pdoMap);	
	List<Mno> getMnoList(String codicePod, ListMap<String, Mno> mnoMap);	
}
