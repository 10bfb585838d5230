/*
 * Contract for loading Mno2GE flow records through a MisureDao, filtered by pod, flow type, meter,
 * number, flow code, day, month, year and partition.
 */
package biz.pelvadex.prebilling.services.xml.d479;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.web.xml.Partition;

import java.util.Date;
import java.util.List;

public interface FlussiGetter2GE {

	List<Mno2GE> getFlussi(MisureDao misureDao, String codicePod, TipoFlusso tipo, String misuratore, int numero,
			String codiceFlusso, Date giorno, Date mese, String anno, Partition partition);

}
