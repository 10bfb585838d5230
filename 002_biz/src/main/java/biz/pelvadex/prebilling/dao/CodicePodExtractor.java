/*
 * Supplies the POD code of a DatiMisura as its key, instead of its date key.
 */
package biz.pelvadex.prebilling.dao;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

class CodicePodExtractor implements KeyExtractor<String, DatiMisura> {

	@Override
	public String getKey(DatiMisura element) {
		return element.getCodicePod();
	}

}
