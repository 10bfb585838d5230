/*
 * Key extractor that maps an ExtMno to the Mno it wraps, so ExtMno collections can be keyed by
 * Mno.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.volture.ExtMno;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

class MnoExtractor implements KeyExtractor<Mno, ExtMno> {

	@Override
	public Mno getKey(ExtMno element) {
		return element.getMno();
	}
}
