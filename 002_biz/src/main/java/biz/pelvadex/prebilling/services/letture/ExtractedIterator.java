/*
 * Adapts an iterator of values into an iterator of keys: each next call pulls one value and maps
 * it through the KeyExtractor, so keys are computed lazily and hasNext mirrors the wrapped
 * iterator.
 */
package biz.pelvadex.prebilling.services.letture;

import java.util.Iterator;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

class ExtractedIterator<K,V> implements Iterator<K> {
    private final Iterator<V> iterator;
    private final KeyExtractor<K, V> extractor;

    public ExtractedIterator(final Iterator<V> iterator, final KeyExtractor<K, V> extractor) {
        super();
        this.iterator = iterator;
        this.extractor = extractor;
    }

    @Override
    public boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public K next() {
        return this.extractor.getKey(this.iterator.next());
    }

    
}
