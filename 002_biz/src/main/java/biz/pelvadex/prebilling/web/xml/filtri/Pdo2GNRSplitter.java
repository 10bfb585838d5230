/*
 * Delegates to MisureDao.getPdoXmlMonth with the fixed azienda and filters, the literal "NR" and
 * TipoFlusso.PDO2G. Only "NR" sets it apart from Pdo2GRSplitter. Prefix and length pass through
 * unchanged, so IsolateStrategy's recursion controls them.
 */
package biz.pelvadex.prebilling.web.xml.filtri;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.web.xml.Partition;

public class Pdo2GNRSplitter implements IsolateSplitter {

	private final String azienda;
	private final FiltriXml filtri;
	private final MisureDao misureDao;

	public Pdo2GNRSplitter(final String azienda, final FiltriXml filtri, final MisureDao misureDao) {
		this.azienda = azienda;
		this.filtri = filtri;
		this.misureDao = misureDao;
	}

	@Override
	public Iterable<Partition> split(final String currPrefix, final int prefixLength) {
		return this.misureDao.getPdoXmlMonth(this.azienda, "NR", TipoFlusso.PDO2G, currPrefix, prefixLength, this.filtri);
	}

}
