/*
 * Caches one AnnualGasProfiler per cdProPre, anno and mese. The GiadaGasDao loading for a key
 * therefore runs only on the first request, and later calls reuse the stored result.
 */
package biz.pelvadex.prebilling.gas.utils;

import biz.pelvadex.prebilling.gas.dao.giada.GiadaGasDao;

import java.util.HashMap;
import java.util.Map;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;

public class AnnualProfileBuilder implements GasProfileBuilder {

  private final Map<String, AnnualGasProfiler> profileMap;
  private final GiadaGasDao giadaDao;
  
  public AnnualProfileBuilder(GiadaGasDao giadaDao) {
    this.giadaDao = giadaDao;
    this.profileMap = new HashMap<>();
  }
  
  @Override
  public AnnualGasProfiler getProfiler(String cdProPre, int anno, Month mese) {
    // The key joins cdProPre, anno and mese.name() with "|", so the same triple always maps to the
    // same entry.
    StringBuilder keyBuilder = new StringBuilder();
    keyBuilder.append(cdProPre);
    keyBuilder.append("|");
    keyBuilder.append(anno);
    keyBuilder.append("|");
    keyBuilder.append(mese.name());
    String key = keyBuilder.toString();
    AnnualGasProfiler profilatore = profileMap.get(key);
    if (profilatore == null) {
      try {
        profilatore = new AnnualGasProfiler(cdProPre, anno, mese, giadaDao);
      } catch (DataNotFoundException e) {
        // profilo non disponibile: in mappa finisce null
      }
      // A null result is stored as well, so later calls for that key return null without querying
      // again, and callers must handle null.
      profileMap.put(key, profilatore);
    }
    return profilatore;
  }

}
