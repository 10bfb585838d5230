/*
 * Delegates to MisureDao.getPdoXmlMonth with the fixed azienda and filters, the literal "R" and
 * TipoFlusso.PDO. It differs from Pdo2GRSplitter only in flow type. Prefix and length pass through
 * unchanged, so IsolateStrategy's recursion controls them.
 */
package biz.pelvadex.prebilling.web.xml.filtri;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.web.xml.Partition;

public class PdoSplitter implements IsolateSplitter {
	private final String azienda;
	private final FiltriXml filtri;
	private final MisureDao misureDao;

	public PdoSplitter(final String azienda, final FiltriXml filtri, final MisureDao misureDao) {
		this.azienda = azienda;
		this.filtri = filtri;
		this.misureDao = misureDao;
	}

	@Override
	public Iterable<Partition> split(final String currPrefix, final int prefixLength) {
		return this.misureDao.getPdoXmlMonth(this.azienda, "R", TipoFlusso.PDO, currPrefix, prefixLength, this.filtri);
	}
}
