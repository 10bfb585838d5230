/*
 * Supplies the reseller code of a FlussoInterno as its key, so structures keyed through it group
 * flows by reseller.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.services.volture.model.FlussoInterno;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

class AziendaExtractor implements KeyExtractor<String,FlussoInterno>{

	@Override
	public String getKey(FlussoInterno element) {
		return element.getCodiceReseller();
	}

}
