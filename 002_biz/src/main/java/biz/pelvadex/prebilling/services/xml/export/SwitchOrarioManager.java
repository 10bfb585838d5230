/*
 * Strategy for hourly switch records that builds a fresh ExportXmlSwitchOrarioService per call.
 */
package biz.pelvadex.prebilling.services.xml.export;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;

import java.io.IOException;
import java.util.Map;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class SwitchOrarioManager implements TipoMisuraManager {

	/**
	 * misureType and talkManager are part of the shared signature but are not passed on; only id,
	 * DAO and configuration reach the service.
	 */
	@Override
	public String export(String id, MisureDao misureDao, PrebillingConfiguration configuration,
			Map<String, String> misureType, TalkManager talkManager) throws DataNotFoundException, IOException {
		ExportXmlSwitchOrarioService service = new ExportXmlSwitchOrarioService(id, misureDao, configuration);
		return service.export();
	}

}
