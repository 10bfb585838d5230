/*
 * Produces the DS2G export partitions. It queries the measurement DAO with the DS2G flow type plus
 * the azienda and filters fixed at construction.
 */
package biz.pelvadex.prebilling.services.xml.ds;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.web.xml.Partition;
import biz.pelvadex.prebilling.web.xml.filtri.FiltriXml;
import biz.pelvadex.prebilling.web.xml.filtri.IsolateSplitter;

public class DS2GSplitter implements IsolateSplitter{

	private final String azienda;
	private final FiltriXml filtri;
	private final MisureDao misureDao;
	
	public DS2GSplitter(String azienda, FiltriXml filtri,MisureDao misureDao){
		this.azienda = azienda;
		this.filtri = filtri;
		this.misureDao = misureDao;
	}
	
	@Override
	public Iterable<Partition> split(String currPrefix, int prefixLength) {
		// currPrefix and prefixLength pass through unchanged, and the DAO decides how they narrow
		// the partitions.
		return misureDao.getPnoXmlMonth(azienda, TipoFlusso.DS2G, currPrefix, prefixLength, filtri);
	}

}
