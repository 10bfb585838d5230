package biz.pelvadex.prebilling.services.xml.ds;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.web.xml.Partition;
import biz.pelvadex.prebilling.web.xml.filtri.FiltriXml;
import biz.pelvadex.prebilling.web.xml.filtri.IsolateSplitter;

/**
 * Splits the DS export into partitions by prefix, for this azienda and these filters.
 */
public class DSSplitter implements IsolateSplitter {
	private final String azienda;
	private final FiltriXml filtri;
	private final MisureDao misureDao;

	public DSSplitter(String azienda, FiltriXml filtri, MisureDao misureDao) {
		this.azienda = azienda;
		this.filtri = filtri;
		this.misureDao = misureDao;

	}

	@Override
	public Iterable<Partition> split(String currPrefix, int prefixLength) {
		// Only the DS flow type is passed; DS2G and DSR2G use their own splitters.
		return misureDao.getPnoXmlMonth(azienda, TipoFlusso.DS, currPrefix,prefixLength, filtri);
	}

}
