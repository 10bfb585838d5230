/*
 * Strategy for non-hourly measures that builds a fresh ExportXmlMisuraNonOrariaService for each
 * call and returns its XML.
 */
package biz.pelvadex.prebilling.services.xml.export;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;

import java.io.IOException;
import java.util.Map;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class MisuraNonOrariaManager implements TipoMisuraManager {

	/**
	 * talkManager is accepted to fit TipoMisuraManager but not passed on, since this service takes
	 * no TalkManager.
	 */
	@Override
	public String export(String id, MisureDao misureDao, PrebillingConfiguration configuration,
			Map<String, String> misureType, TalkManager talkManager) throws DataNotFoundException, IOException {
		ExportXmlMisuraNonOrariaService service = new ExportXmlMisuraNonOrariaService(id, misureDao, configuration,
				misureType);
		return service.export();
	}
}
