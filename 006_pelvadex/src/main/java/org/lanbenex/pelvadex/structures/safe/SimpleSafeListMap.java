package org.lanbenex.pelvadex.structures.safe;

import org.lanbenex.pelvadex.structures.KeyRecord;

/**
 * DefaultSafeListMap whose missing keys are reported as label + ".notfound" (see LabelMapError).
 */
public class SimpleSafeListMap<K, V extends KeyRecord<K>> extends DefaultSafeListMap<K, V> {

	private final String label;

	public SimpleSafeListMap(String label) {
		super(new LabelMapError(label));
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
