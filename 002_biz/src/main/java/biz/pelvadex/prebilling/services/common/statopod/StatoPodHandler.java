/*
 * Per-pod-type operations used to derive pod states: finding a pod's reference state, building a
 * new state record from a prestazione and that reference, and giving sequence numbers by date and
 * supply key.
 */
package biz.pelvadex.prebilling.services.common.statopod;

import biz.pelvadex.prebilling.model.statopod.AbstractBasicStatoPod;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.SegnalePrestazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;

import java.util.Date;

import org.lanbenex.pelvadex.db.DataNotFoundException;

public interface StatoPodHandler<S> {
	/**
	 * Callers must handle DataNotFoundException from this lookup.
	 */
	public StatoPod getStatoRiferimento(
			S pod,
			String annoPdTiFunz,
			String annoPdTiOrari,
			SegnalePrestazione sp,
			Date annoPdStatoPd,
			StatoPod statoPdForced) throws DataNotFoundException;

	public AbstractBasicStatoPod buildStatoPod(
			Prestazione prestazione,
			String codfil,
			String fase,
			String fonte,
			S pod,
			StatoPod statoPodRif,
			Date date,
			String reperRif,
			int nuprogre);

	public int getNuprogre(Date data, String fornituraKey);

	public void setOffset(int offset);

}
