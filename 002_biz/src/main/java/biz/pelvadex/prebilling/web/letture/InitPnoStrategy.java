/*
 * Pipeline step that builds a MappaMisureAzienda from the extraction type, reseller, talk manager
 * and measures DAO given at construction, stores it as the status's PNO map and always reports
 * success.
 */
package biz.pelvadex.prebilling.web.letture;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.TipoEstrazione;
import biz.pelvadex.prebilling.model.misure.MappaMisureAzienda;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class InitPnoStrategy
		implements ServiceStrategy {

	private final TipoEstrazione tipo;
	private final Reseller reseller;
	private final MisureDao misureDao;
	private final TalkManager talkManager;

	public InitPnoStrategy(TipoEstrazione tipo, Reseller reseller, MisureDao misureDao, TalkManager talkManager) {
		this.tipo = tipo;
		this.reseller = reseller;
		this.misureDao = misureDao;
		this.talkManager = talkManager;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		// A new map is created on every execute call, so separate runs never share one instance.
		MappaMisureAzienda pno = new MappaMisureAzienda(tipo, reseller, talkManager, misureDao);
		status.setPno(pno);
		return true;
	}
}
