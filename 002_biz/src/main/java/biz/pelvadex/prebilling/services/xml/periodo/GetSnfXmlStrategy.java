/*
 * Loads two Snf lists for one company, the SNF flow and the F2G flow, and stores them in
 * ServiceStatus. Both lists come from one GetSnfXmlGetter, which the flow type passed on each call
 * steers.
 */
package biz.pelvadex.prebilling.services.xml.periodo;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.services.xml.AbstractGetXmlStrategy;
import biz.pelvadex.prebilling.services.xml.FlussiGetter;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.web.xml.filtri.FiltriXml;

import java.util.List;

public class GetSnfXmlStrategy extends AbstractGetXmlStrategy {

	private final String azienda;

	public GetSnfXmlStrategy(String azienda, FiltriXml filtri, MisureDao misureDao) {
		super(filtri, misureDao);
		this.azienda = azienda;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		// Reused for both flows because the getter keeps no state.
		FlussiGetter<List<Snf>> getter = new GetSnfXmlGetter();
		List<Snf> snf = getFlussi(azienda, TipoFlusso.SNF, getter);
		status.setSnfs1GXml(snf);
		// The second query runs whatever the first returned, even when it is empty.
		List<Snf> f2g = getFlussi(azienda, TipoFlusso.F2G, getter);
		status.setF2GXml(f2g);
		return true;
	}

}
