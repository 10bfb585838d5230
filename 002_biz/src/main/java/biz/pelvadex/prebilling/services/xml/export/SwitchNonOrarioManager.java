/*
 * Strategy for non-hourly switch records that builds a fresh ExportXmlSwitchNonOrarioService per
 * call.
 */
package biz.pelvadex.prebilling.services.xml.export;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;

import java.io.IOException;
import java.util.Map;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class SwitchNonOrarioManager implements TipoMisuraManager {

	/**
	 * misureType and talkManager are accepted to fit TipoMisuraManager but ignored, since the
	 * service needs only id, DAO and configuration.
	 */
	@Override
	public String export(String id, MisureDao misureDao, PrebillingConfiguration configuration,
			Map<String, String> misureType, TalkManager talkManager) throws DataNotFoundException, IOException {
		ExportXmlSwitchNonOrarioService service = new ExportXmlSwitchNonOrarioService(id, misureDao, configuration);
		return service.export();
	}
}
