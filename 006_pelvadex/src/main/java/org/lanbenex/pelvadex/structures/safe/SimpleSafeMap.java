package org.lanbenex.pelvadex.structures.safe;

import org.lanbenex.pelvadex.structures.KeyRecord;

/**
 * DefaultSafeMap whose missing keys are reported as label + ".notfound" (see LabelMapError).
 */
public class SimpleSafeMap<K, V extends KeyRecord<K>> extends DefaultSafeMap<K, V> {

	public SimpleSafeMap(String label) {
		super(new LabelMapError(label));
	}
}
