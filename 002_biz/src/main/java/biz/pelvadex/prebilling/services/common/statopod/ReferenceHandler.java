/*
 * Contract for choosing the reference pod state of a pod and its sequence number, with both
 * operations driven through a StatoPodHandler that the caller passes in. The pod type must at once
 * be a D65StatoPod, a DateContainer and a string-keyed KeyRecord.
 */
package biz.pelvadex.prebilling.services.common.statopod;

import biz.pelvadex.prebilling.model.misure.D65StatoPod;
import biz.pelvadex.prebilling.model.misure.DateContainer;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.SegnalePrestazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;

import java.util.Date;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.structures.KeyRecord;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;

public interface ReferenceHandler<S extends D65StatoPod & DateContainer & KeyRecord<String>> {

	public void setForcedStatoPod(StatoPod statoPod);

	/**
	 * Declares DataNotFoundException, so every caller must handle a failed lookup.
	 */
	public StatoPod getStatoRiferimento(StatoPodHandler<S> handler, S pod, String codfil, String anno,
			SegnalePrestazione ss, SafeListMap<String, Prestazione> prestazioniMap, String reperForced, Date date)
			throws DataNotFoundException;

	public int getNuprogre(StatoPodHandler<S> handler, Date date, String codicePod);

}
