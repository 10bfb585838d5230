/*
 * Common signature that lets TipoDato hold the four export managers interchangeably.
 */
package biz.pelvadex.prebilling.services.xml.export;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;

import java.io.IOException;
import java.util.Map;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * Every implementation gets all five arguments, even those it ignores, so callers never branch on
 * the record kind.
 */
interface TipoMisuraManager {
	String export(String id, MisureDao misureDao, PrebillingConfiguration configuration, Map<String, String> misureType,
			TalkManager talkManager) throws DataNotFoundException, IOException;
}
