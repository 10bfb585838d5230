/*
 * Manager2G variant that exposes the inherited isRettificaSwitchout check as the public
 * checkRettificaSwitchout.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.MisuraPod;

class Manager2GRett extends Manager2G {
	
	public boolean checkRettificaSwitchout(MisuraPod misura, MisureDao misureDao) {
		return this.isRettificaSwitchout(misura, misureDao);
	}

}
