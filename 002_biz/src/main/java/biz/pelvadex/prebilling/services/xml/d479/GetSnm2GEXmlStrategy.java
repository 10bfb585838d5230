/*
 * Loads two lists of Mno2GE records for the SNM2G flow, one through GetPno2GEa and one through
 * GetPno2GEr, and stores both on the ServiceStatus passed to execute. The filters and DAO go to
 * the inherited strategy, which runs each lookup.
 */
package biz.pelvadex.prebilling.services.xml.d479;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.services.xml.AbstractGetXmlStrategy;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.web.xml.filtri.FiltriXml;

import java.util.List;

public class GetSnm2GEXmlStrategy extends AbstractGetXmlStrategy {
	private final String azienda;
	public GetSnm2GEXmlStrategy(String azienda,
			FiltriXml filtri, MisureDao misureDao) {
		super(filtri, misureDao);
		this.azienda = azienda;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		
		FlussiGetter2GE getterA = new GetPno2GEa();
		FlussiGetter2GE getterR = new GetPno2GEr();

		// Both lookups use the same azienda and a null third argument, so they differ only in the
		// getter that is passed.
		List<Mno2GE> snm2GeA = getFlussi(azienda,TipoFlusso.SNM2G, null, getterA);
		List<Mno2GE> snm2GeR = getFlussi(azienda, TipoFlusso.SNM2G, null, getterR);
		
		status.setSnm2gea(snm2GeA);
		status.setSnm2ger(snm2GeR);

		// This always returns true once both lists have been stored.
		return true;
	}
}
