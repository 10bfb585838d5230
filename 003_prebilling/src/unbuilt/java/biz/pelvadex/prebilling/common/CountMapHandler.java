package biz.pelvadex.prebilling.common;

import java.util.Map;

import org.lanbenex.pelvadex.structures.CountMap;
import org.lanbenex.pelvadex.structures.MapHandler;

/**
 * Implementazione di {@link MapHandler} per la mappa dei contatori suddivisi
 * per azienda; crea un contatore vuoto per le chiavi non ancora presenti.
 */
class CountMapHandler implements
		MapHandler<CountMap<String>, Map<String, CountMap<String>>> {

	@Override
	public CountMap<String> get(String item, Map<String, CountMap<String>> map) {
		return map.get(item);
	}

	@Override
	public void put(String item, CountMap<String> data,
			Map<String, CountMap<String>> map) {
		map.put(item, data);
	}

	@Override
	public CountMap<String> create(String item) {
		// Each new company gets its own empty counter, and put stores it in the map so later
		// increments add up.
		return new CountMap<String>();
	}

}
