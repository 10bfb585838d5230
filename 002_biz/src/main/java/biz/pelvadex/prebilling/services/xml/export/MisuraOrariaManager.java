/*
 * Strategy for hourly measures that builds a fresh ExportXmlMisuraOrariaService per call and
 * returns its XML.
 */
package biz.pelvadex.prebilling.services.xml.export;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;

import java.io.IOException;
import java.util.Map;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class MisuraOrariaManager implements TipoMisuraManager {

	/**
	 * The only manager that forwards every argument, including both misureType and talkManager,
	 * because the Pdo lookup and pod-data writer need them.
	 */
	@Override
	public String export(String id, MisureDao misureDao, PrebillingConfiguration configuration,
			Map<String, String> misureType, TalkManager talkManager) throws DataNotFoundException, IOException {
		ExportXmlMisuraOrariaService service = new ExportXmlMisuraOrariaService(id, misureDao, configuration, misureType,
				talkManager);
		return service.export();
	}
}
