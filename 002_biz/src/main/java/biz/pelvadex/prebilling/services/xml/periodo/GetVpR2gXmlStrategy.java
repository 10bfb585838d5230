package biz.pelvadex.prebilling.services.xml.periodo;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.xml.AbstractGetXmlStrategy;
import biz.pelvadex.prebilling.services.xml.FlussiGetter;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.web.xml.filtri.FiltriXml;

import java.util.List;

/**
 * Loads VPR2G flows for one company with the shared filters and stores them as the VPR2G list on the
 * status.
 */
public class GetVpR2gXmlStrategy extends AbstractGetXmlStrategy {

	private final String azienda;

	public GetVpR2gXmlStrategy(String azienda, FiltriXml filtri, MisureDao misureDao) {
		super(filtri, misureDao);
		this.azienda = azienda;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		FlussiGetter<List<Mno>> getter = new GetVp2gXmlGetter();
		List<Mno> mno = getFlussi(azienda, TipoFlusso.VPR2G, getter);
		status.setVpR2gXml(mno);
		return true;
	}
}
