/*
 * Key extractor returning each DefaultDatiFlusso record's Delibera as its key, exactly as
 * getDelibera gives it.
 */
package biz.pelvadex.prebilling.model;

import biz.pelvadex.prebilling.model.misure.DefaultDatiFlusso;
import biz.pelvadex.prebilling.model.misure.Delibera;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

class DeliberaExtractor<T extends DefaultDatiFlusso> implements
		KeyExtractor<Delibera, T> {

	@Override
	public Delibera getKey(final T mno) {
		return mno.getDelibera();
	}

}
