/*
 * Static helpers that build maps, grouped maps and collections from iterables, arrays or iterators
 * by pulling a key, or a key and value, out of each element with an extractor. Overloads for
 * KeyRecord elements default the extractor to KeyRecordExtractor, and array and Iterable inputs
 * are funnelled down to Iterator loops. Lookup helpers return a stored value or create, store and
 * return one when the handler finds none.
 */
package org.lanbenex.pelvadex.structures;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.arrays.Condition;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.structures.extractors.EntryExtractor;
import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;
import org.lanbenex.pelvadex.structures.extractors.KeyRecordExtractor;

public class StructuresHelper {

	private StructuresHelper() {
    }
	
	public static <K,T> T getOrCreate(K key , Map<K,T> map, Class<? extends T> typeClass){				
		MapXHandler<K,T,Map<K,T>> handler = new DefaultMapXHandler<K,T>(typeClass);		
		return getOrCreate(key, map, handler);
	}
	
	/**
	 * A null from handler.get, whether the key is absent or mapped to null, triggers create and a
	 * put, so the map changes only on a miss and later calls return the same stored instance.
	 */
	private static <K,T> T getOrCreate(K key , Map<K,T> map, MapXHandler<K,T,Map<K,T>> handler){
		T value = handler.get(key,map);
		if(value == null){
			value = handler.create(key);
			map.put(key, value);
		}
		return value;
	}
	
	
	public static <T> T get(String key , Map<String, T> map, Class<T> typeClass) throws DataNotFoundException{
		MapHandler<T,Map<String, T>> mapHandler =  new DefaultMapHandler<T>(typeClass);
		return get(key,map,mapHandler);
	}
	
	/**
	 * Same get-or-create pattern as getOrCreate, but the source need not be a map because the
	 * handler both reads and stores; any DataNotFoundException can only come from these handler
	 * calls.
	 */
	public static <T,S> T get(String key , S source, MapHandler<T,S> handler) throws DataNotFoundException{
		T value = handler.get(key,source);
		if(value == null){
			value = handler.create(key);
			handler.put(key, value, source);
		}
		return value;
	}
	
	public static <K,V extends KeyRecord<K>> void buildMap(Map<K, V> map, Iterable<V> iterable){
		KeyExtractor<K,V>  extractor = new KeyRecordExtractor<K, V>();
		buildMap(map,iterable,extractor);
	}

    /**
     * Elements with equal keys overwrite each other, so the map keeps the last one met per key.
     */
    public static <K,V> void buildMap(Map<K, V> map, Iterable<V> iterable, KeyExtractor<K, V> extractor) {     
      	for(V value : iterable){
      		K key = extractor.getKey(value);
      		map.put(key, value);
      	}
    }
   
    /**
     * Elements whose extracted value is null are skipped, leaving any existing entry for that key
     * untouched instead of overwriting it.
     */
    public static <K,V, T> void buildMap(Map<K, V> map, Iterable<T> iterable, EntryExtractor<K,V,T> extractor) {     
    	for(T t : iterable){
    		K key = extractor.getKey(t);
    		V value = extractor.getValue(t);
    		if(value != null){
	    		map.put(key, value);
    		}
    	}
    }
    
    /**
     * Same null filtering as the EntryExtractor overload: null-valued entries never replace what
     * the map already holds.
     */
    public static <T> void fillMap(Map<String, T> mappa, Iterable<Map.Entry<String, T>> entries) {
        for(Map.Entry<String, T> entry : entries){
            String key = entry.getKey();
            T value = entry.getValue();
            if(value != null){
                mappa.put(key, value);
            }
        }
    }
	
    public static <K,V,C extends Collection<V>> void buildCollectionsMap(Map<K, C> map, Iterable<V> iterable,KeyExtractor<K,V> extractor, ClassBuilder<C> builder){
    	Iterator<V> iterator = iterable.iterator();
        buildCollectionsMap(map, iterator, extractor, builder);
    }
    
    /**
     * Groups elements by key: the first element of a key creates a collection through the builder,
     * later ones are appended; with a list builder, keys a, b, a on e1, e2, e3 give a to [e1, e3]
     * and b to [e2].
     */
    public static <K,V,C extends Collection<V>> void buildCollectionsMap(Map<K, C> map, Iterator<V> iterator, KeyExtractor<K,V> extractor, ClassBuilder<C> builder){

    	while(iterator.hasNext()){
    		V element = iterator.next();
    		K key = extractor.getKey(element);
    		C elements = map.get(key);
    		if(elements == null){
    			elements = builder.newInstance();
    			map.put(key, elements);
    		}
    		elements.add(element);
    	}
    }
    
    public static <K,V extends KeyRecord<K>,C extends Collection<V>> void buildCollectionsMap(Map<K, C> map,  Iterable<V> iterable, ClassBuilder<C> builder){
        KeyExtractor<K,V> extractor = new KeyRecordExtractor<K,V>();
        buildCollectionsMap(map,iterable,extractor,builder);
    }
    

    public static <K,V> List<K> buildList(V[] array, KeyExtractor<K,V> extractor){
        return buildList(Arrays.asList(array), extractor);
    }
    
    /**
     * The LinkedHashSet drops repeated keys while keeping first-seen order, and null keys are
     * skipped because the delegate uses acceptNull false.
     */
    public static <K,V> Set<K> buildSet(Iterable<V> iterable, KeyExtractor<K,V> extractor){
        Set<K> set = new LinkedHashSet<K>();
        buildCollection(set, iterable, extractor);
        return set;
    }
    
    public static <K,V> List<K> buildList(Iterable<V> iterable, KeyExtractor<K,V> extractor){
        List<K> list = new ArrayList<K>();
        buildCollection(list, iterable, extractor);
        return list;
    }
    
    public static <K,C extends Collection<K>,V extends KeyRecord<K>> void buildCollection(C c, Iterable<V> iterable){
        KeyExtractor<K,V> extractor = new KeyRecordExtractor<K, V>();
        buildCollection(c, iterable, extractor);
    }
    
    public static <K,C extends Collection<K>,V> C buildCollection(C c, V[] array, KeyExtractor<K,V> extractor){
        return buildCollection(c , Arrays.asList(array), extractor);
    }

    public static <K,C extends Collection<K>, V> C buildCollection(C c, Iterable<V> iterable, KeyExtractor<K,V> extractor){
        Iterator<V> iterator = iterable.iterator();
        return buildCollection(c, iterator,extractor);
    }
    
	public static <K, C extends Collection<K>, V> C buildCollection(C c,
			Iterator<V> iterator, KeyExtractor<K, V> extractor) {
		return buildCollection(c,iterator,extractor,false);
	}
	
	/**
	 * Null keys are added only when acceptNull is true; the passed collection is filled in place
	 * and returned for chaining.
	 */
	public static <K, C extends Collection<K>, V> C buildCollection(C c,
            Iterator<V> iterator, KeyExtractor<K, V> extractor, boolean acceptNull) {

		while (iterator.hasNext()) {
			V element = iterator.next();
			K key = extractor.getKey(element);
			if(key != null || acceptNull){
				c.add(key);
			}
		}
		return c;
	}
    
    /**
     * An empty iterable yields 0.0; each extracted Number must be non-null because doubleValue is
     * called on it.
     */
    public static <V> double getSum(Iterable<V> items, KeyExtractor<Number,V> extractor){
        double sum = 0D;
        for(V item : items){
            Number value = extractor.getKey(item);
            sum += value.doubleValue();
        }
        return sum;
    }


    /**
     * Like buildMap with a KeyExtractor: each value is put under its key and a later equal key
     * replaces the earlier value.
     */
    public static <K,V> void addElements(Map<K, V> map, Iterable<V> values, KeyExtractor<K, V> extractor) {
        for(V value : values){
            K key = extractor.getKey(value);
            map.put(key, value );
        }
    }
    
	public static <K, V extends KeyRecord<K>> void addElements(Map<K, V> map, Iterable<V> values) {
        KeyRecordExtractor<K,V> extractor = new KeyRecordExtractor<K, V>();
        addElements(map, values, extractor);
	}

	public static <V> V findFirst(Iterable<V> values, Condition<V> condition) {
		Iterator<V> iterator = values.iterator();
		return findFirst(iterator, condition);
	}

	/**
	 * The loop ends at the first element that passes the condition; when none does, the iterator
	 * is exhausted and null is returned.
	 */
	private static <V> V findFirst(Iterator<V> iterator, Condition<V> condition) {
		V value = null;
		while (value == null && iterator.hasNext()) {
			V current = iterator.next();
			if (condition.check(current)) {
				value = current;
			}
		}
		return value;
	}

}
