/*
 * Adapter that lets StructuresHelper read, store and create per-company CountMaps in a plain map.
 * create ignores the key and always returns a new, empty CountMap.
 */
package biz.pelvadex.prebilling.common;

import java.util.Map;

import org.lanbenex.pelvadex.structures.CountMap;
import org.lanbenex.pelvadex.structures.MapHandler;

class CountMapHandler implements MapHandler<CountMap<String>, Map<String, CountMap<String>>> {

   @Override
   public CountMap<String> get(String key,
         Map<String, CountMap<String>> source) {
      return source.get(key);
   }

   @Override
   public void put(String key, CountMap<String> value,
         Map<String, CountMap<String>> source) {
      source.put(key, value);
   }

   @Override
   public CountMap<String> create(String key) {
      return new CountMap<String>();
   }

}
