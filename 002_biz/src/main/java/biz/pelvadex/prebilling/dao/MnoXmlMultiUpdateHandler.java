/*
 * Xml result updater fixed to the misure_pod_non_orari table; it adds no behaviour of its own.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.model.misure.MisuraNonoraria;

class MnoXmlMultiUpdateHandler extends AbstractXmlResultMultiUpdateHandler<MisuraNonoraria> {

	public MnoXmlMultiUpdateHandler() {
		super("misure_pod_non_orari");
	}

}
