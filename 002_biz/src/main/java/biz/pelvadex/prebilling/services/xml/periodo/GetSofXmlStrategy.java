/*
 * Loads the SOF measures for one company through GetSofXmlGetter and stores them in ServiceStatus
 * as the 1G list. execute does the work directly, with no partition, and always returns true once
 * the store is done.
 */
package biz.pelvadex.prebilling.services.xml.periodo;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Sof;
import biz.pelvadex.prebilling.services.xml.AbstractGetXmlStrategy;
import biz.pelvadex.prebilling.services.xml.FlussiGetter;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.web.xml.filtri.FiltriXml;

import java.util.List;

public class GetSofXmlStrategy extends AbstractGetXmlStrategy {

	private final String azienda;

	public GetSofXmlStrategy(String azienda, FiltriXml filtri, MisureDao misureDao) {
		super(filtri, misureDao);
		this.azienda = azienda;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		FlussiGetter<List<Sof>> getter = new GetSofXmlGetter();
		List<Sof> sofs = getFlussi(azienda, TipoFlusso.SOF, getter);
		status.setSofs1GXml(sofs);
		return true;
	}

}
