/*
 * Keys a DatiFlusso record by the String that its getRegime returns, passed on unchanged, so a
 * null regime yields a null key.
 */
package biz.pelvadex.prebilling.services.xml.extractor;

import biz.pelvadex.prebilling.model.misure.DatiFlusso;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

public class RegimeExtractor<T extends DatiFlusso> implements KeyExtractor<String, T> {

	@Override
	public String getKey(T record) {
		return record.getRegime();
	}
}
