/*
 * Collects consumption output in insertion order and copies it into the map used to build the JSON
 * reply. Each band stores two derived entries, and the id set is stored as is. No file is
 * attached.
 */
package biz.pelvadex.prebilling.web.letture;

import biz.pelvadex.prebilling.model.misure.MisuraCompleta;
import biz.pelvadex.prebilling.model.misure.MisureHelper;
import biz.pelvadex.prebilling.util.Results;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ConsumiResults implements Results{

	private final Map<String, Object> results = new LinkedHashMap<String, Object>();
		
	@Override
	public void putResults(Map<String, Object> resultsMap) {
		resultsMap.putAll(results);
	}

	public void put(String name, MisuraCompleta[] values) {
		results.put(name, MisureHelper.getNetti(values));
		// For a band named "X", "X" holds the net values and "X_CON" holds the gross values, both
		// derived from the same array.
		results.put(name+"_CON", MisureHelper.getLordi(values));
	}

	public void put(String name, Set<String> id) {
		results.put(name, id);
	}

	@Override
	public File getFile() {
		return null;
	}



}
