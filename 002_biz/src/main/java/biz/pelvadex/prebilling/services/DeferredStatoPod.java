/*
 * Contract for a stato pod step that is resumed later with the list of valid StatoPod entries,
 * inside the caller's StatusTransaction. Resuming may fail with any of four checked exceptions.
 */
package biz.pelvadex.prebilling.services;

import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodInvalidoException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodObsoletoException;

import java.util.List;

import org.lanbenex.pelvadex.db.DataNotFoundException;

public interface DeferredStatoPod {
	
	/**
	 * riprende l' elaborazione
	 * @param validPods
	 * @throws StatoPodInvalidoException 
	 */
	void resume(List<StatoPod> validPods, StatusTransaction transaction) throws StatoPodInvalidoException, StatoPodObsoletoException, DataNotFoundException, PraticaAnnullataException;

}
