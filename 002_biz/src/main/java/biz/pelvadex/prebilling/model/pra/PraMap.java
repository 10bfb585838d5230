/*
 * Caches monthly PRA data read through MisureDao, one entry per reference distributor, zone, year
 * and month, in a LinkedHashMap that keeps first-load order. The ricalendarizzato flag, fixed at
 * construction, decides for every lookup whether getPraRicalendarizzato or getPraEsatto fills the
 * cache.
 */
package biz.pelvadex.prebilling.model.pra;

import biz.pelvadex.prebilling.dao.DistributoreSotteso;
import biz.pelvadex.prebilling.dao.MisureDao;

import java.util.LinkedHashMap;
import java.util.Map;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;

public class PraMap {
	private final MisureDao misureDao;
	private final Map<String, DistributoreSotteso> pivaMap;
	private final Map<String, PraMensile> praMap;
	private final boolean ricalendarizzato;

	public PraMap(
			MisureDao misureDao,
			boolean ricalendarizzato,
			Map<String, DistributoreSotteso> pivaMap) {
		this.misureDao = misureDao;
		this.pivaMap = pivaMap;
		this.ricalendarizzato = ricalendarizzato;
		this.praMap = new LinkedHashMap<String, PraMensile>();
	}

	public PraMensile get(
			String pivaDistributore,
			int idZona,
			int anno,
			Month mese) throws DataNotFoundException {
		DistributoreSotteso distributoreSotteso = this.pivaMap.get(pivaDistributore);
		// A distributor listed in pivaMap is swapped for its reference piva, so subordinate
		// distributors share one cache entry and one query; an unlisted one is used as given.
		String pivaDistrRif = (distributoreSotteso == null)? pivaDistributore : distributoreSotteso.getPivaRiferimento();
		// Example: piva X, zone 3, year 2020 and a month whose index is 5 give the key
		// "X|3|2020|5".
		String key = pivaDistrRif + "|" + idZona + "|" + anno + "|" + mese.getIndex();
		PraMensile praMensile = this.praMap.get(key);
		if (praMensile == null) {
			if(ricalendarizzato){
				praMensile = this.misureDao.getPraRicalendarizzato(pivaDistrRif, idZona, anno, mese);
			} else {
				praMensile = this.misureDao.getPraEsatto(pivaDistrRif, idZona, anno, mese);
			}
			// A null result is stored too, but get treats null as a miss, so the DAO is queried
			// again next time; if the DAO throws, nothing is cached for the key.
			this.praMap.put(key, praMensile);
		}
		return praMensile;
	}

}
