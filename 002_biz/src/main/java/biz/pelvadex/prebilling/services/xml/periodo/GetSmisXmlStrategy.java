/*
 * Fetches the SMIS measures for one company through GetSmisXmlGetter and stores the keyed result
 * in ServiceStatus. Unlike the partitioned strategies, execute does the work directly, with no
 * partition involved.
 */
package biz.pelvadex.prebilling.services.xml.periodo;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.xml.AbstractGetXmlStrategy;
import biz.pelvadex.prebilling.services.xml.FlussiGetter;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.web.xml.filtri.FiltriXml;

import org.lanbenex.pelvadex.structures.listmap.ListMapKey;

public class GetSmisXmlStrategy extends AbstractGetXmlStrategy {
	
	private final String azienda;

	public GetSmisXmlStrategy(String azienda, FiltriXml filtri, MisureDao misureDao) {
		super(filtri, misureDao);
		this.azienda = azienda;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		// Stateless getter; building a new one on each run has no side effects.
		FlussiGetter<ListMapKey<String, Mno>> getter = new GetSmisXmlGetter();
		ListMapKey<String, Mno> smis = getFlussi(azienda, TipoFlusso.SMIS, getter);
		status.setSmisXml(smis);
		// Always reports success; failures can only surface as exceptions.
		return true;
	}

}
