/*
 * Maps each kind of export record to the manager that builds its XML, so a caller picks a constant
 * and calls export.
 */
package biz.pelvadex.prebilling.services.xml.export;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;

import java.io.IOException;
import java.util.Map;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

enum TipoDato {
	/**
	 * Each constant holds one manager instance for the life of the enum; the managers have no
	 * fields, so one instance serves every call.
	 */
	MISURAORARIA(new MisuraOrariaManager()), MISURANONORARIA(new MisuraNonOrariaManager()),
	SWITCHORARIO(new SwitchOrarioManager()), SWITCHNONORARIO(new SwitchNonOrarioManager());

	private final TipoMisuraManager manager;

	private TipoDato(TipoMisuraManager manager) {
		this.manager = manager;
	}

	/**
	 * Delegates unchanged; the arguments a manager ignores must still be supplied.
	 */
	public String export(String id, MisureDao misureDao, PrebillingConfiguration configuration,
			Map<String, String> misureType, TalkManager talkManager) throws DataNotFoundException, IOException {
		return manager.export(id, misureDao, configuration, misureType, talkManager);
	}
}
