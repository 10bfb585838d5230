/*
 * Variant of the period readings export that always uses a PivNotExistsChecker. The year, month,
 * configuration, DAO, talk manager and timestamp are passed straight to
 * ExportLetturePeriodoStrategy.
 */
package biz.pelvadex.prebilling.web.letture;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.services.letture.ExportLetturePeriodoStrategy;
import biz.pelvadex.prebilling.services.letture.PivNotExistsChecker;

import java.util.Date;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class ExportLetturePeriodoNoPivStrategy extends ExportLetturePeriodoStrategy {
	
	public ExportLetturePeriodoNoPivStrategy(int anno, Month mese, PrebillingConfiguration configuration,
			MisureDao misureDao, TalkManager talkManager, Date timestamp) {
		// Each instance gets its own new PivNotExistsChecker.
		super(anno, mese, configuration, misureDao, talkManager, new PivNotExistsChecker(), timestamp);
	}
	
}
