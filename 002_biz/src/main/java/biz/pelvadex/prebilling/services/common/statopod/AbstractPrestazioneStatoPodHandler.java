/*
 * Narrows the base stato pod handler to D65 measures and adds no behaviour of its own.
 */
package biz.pelvadex.prebilling.services.common.statopod;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.D65;
import biz.pelvadex.prebilling.model.misure.DateContainer;

import org.lanbenex.pelvadex.structures.KeyRecord;

public abstract class AbstractPrestazioneStatoPodHandler<S extends D65 & DateContainer & KeyRecord<String>>
		extends AbstractStatoPodHandler<S> {

	/**
	 * Passes the service code and DAO straight to the base handler.
	 */
	public AbstractPrestazioneStatoPodHandler(String servizio, MisureDao misureDao) {
		super(servizio, misureDao);
	}

}
