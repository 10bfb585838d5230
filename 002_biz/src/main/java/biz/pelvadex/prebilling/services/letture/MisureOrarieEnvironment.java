/*
 * Read-only context that hourly reading processing queries: SMIS and performance dates, switchout,
 * correction, blocking and PIV flags, and the voltura specification.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;

import java.util.Date;

public interface MisureOrarieEnvironment {
	
	Date getDataMisuraSmis();
	
	boolean isSwitchout();
	
	boolean isRettifica();
	
	boolean isBlockingSmis();
	
	boolean isPiv();
	
	boolean isBlocked();
	
	SpecificaTecnica getSpecificaVoltura();
	
	Date getDataMisuraPrestazione();
}
