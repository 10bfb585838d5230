/*
 * Delegates to MisureDao.getPnoXmlMonth, which takes no extra literal, with the fixed azienda and
 * filters and TipoFlusso.PNO. It differs from Pno2GSplitter only in flow type. Prefix and length
 * pass through untouched for IsolateStrategy's recursion.
 */
package biz.pelvadex.prebilling.web.xml.filtri;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.web.xml.Partition;

public class PnoSplitter implements IsolateSplitter {

	private final String azienda;
	private final FiltriXml filtri;
	private final MisureDao misureDao;

	public PnoSplitter(final String azienda, final FiltriXml filtri, final MisureDao misureDao) {
		this.azienda = azienda;
		this.filtri = filtri;
		this.misureDao = misureDao;
	}

	@Override
	public Iterable<Partition> split(final String currPrefix, final int prefixLength) {
		return this.misureDao.getPnoXmlMonth(this.azienda, TipoFlusso.PNO, currPrefix, prefixLength, this.filtri);
	}

}
