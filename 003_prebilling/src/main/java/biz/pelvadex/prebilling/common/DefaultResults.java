/*
 * Exposes a service status's per-company counters as results. putResults adds one entry per
 * company to the given map, each an ordered map from lower-cased flow name to count built through
 * ResultsExtractor. getFile returns the file given at construction.
 */
package biz.pelvadex.prebilling.common;

import biz.pelvadex.prebilling.util.Results;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.lanbenex.pelvadex.structures.CountMap;
import org.lanbenex.pelvadex.structures.Counter;
import org.lanbenex.pelvadex.structures.StructuresHelper;

public class DefaultResults implements Results {

	private final Map<String, CountMap<String>> results;
	private final File file;

	public DefaultResults(BasicServiceStatus status, File file) {
		super();
		// The status's own map is kept rather than a snapshot, so counts added after construction
		// still appear in putResults.
		this.results = status.getResults();
		this.file = file;
	}

	@Override
	public void putResults(Map<String, Object> resultsMap) {
		// With no results, the given map is left untouched.
		if (results == null || results.isEmpty()) {
			return;
		}
		ResultsExtractor extractor = new ResultsExtractor();
		for (Map.Entry<String, CountMap<String>> entry : results.entrySet()) {
			Iterable<Map.Entry<String, Counter>> source = entry.getValue()
					.entrySet();
			Map<String, Number> itemMap = new LinkedHashMap<String, Number>();
			StructuresHelper.buildMap(itemMap, source, extractor);
			String key = entry.getKey();
			resultsMap.put(key, itemMap);
		}
	}

	@Override
	public File getFile() {
		return file;
	}
}
