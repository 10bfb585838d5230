/*
 * Reads SMIS measures as a String-keyed ListMapKey from MisureDao.getSmisXml, which receives only
 * the company, states, dates and pod. The flow type and raccolta are not forwarded.
 */
package biz.pelvadex.prebilling.services.xml.periodo;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.xml.FlussiGetter;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;

import java.util.Date;

import org.lanbenex.pelvadex.structures.listmap.DefaultListMapKey;
import org.lanbenex.pelvadex.structures.listmap.ListMapKey;

class GetSmisXmlGetter implements FlussiGetter<ListMapKey<String, Mno>>  {

	@Override
	public ListMapKey<String, Mno> getFlussi(MisureDao misureDao, String azienda, TipoFlusso tipo
			, String raccolta, int stato, String statoEsportazione, Date dataInizio
			, Date dataFine, String pod) {
		return misureDao.getSmisXml(azienda, stato, statoEsportazione, dataInizio, dataFine, pod);
	}

	/**
	 * Returns a fresh empty DefaultListMapKey on each call, so no empty instance is shared between
	 * results.
	 */
	@Override
	public ListMapKey<String, Mno> getEmpty() {
		return new DefaultListMapKey<String, Mno>();
	}

}
