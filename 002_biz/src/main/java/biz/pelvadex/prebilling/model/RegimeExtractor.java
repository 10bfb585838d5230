/*
 * Key extractor returning each record's regime in upper case, so keys match whatever the original
 * case.
 */
package biz.pelvadex.prebilling.model;

import biz.pelvadex.prebilling.model.misure.DefaultDatiFlusso;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

class RegimeExtractor<T extends DefaultDatiFlusso> implements
		KeyExtractor<String, T> {

	@Override
	public String getKey(final T mno) {
		// A null regime throws NullPointerException.
		return mno.getRegime().toUpperCase();
	}

}
