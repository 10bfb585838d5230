/*
 * Specializes BaseAggregationStrategy only through the checker it supplies: every constructor
 * argument goes straight to the base class, together with a new PivNotExistsChecker.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.TipoEstrazione;
import biz.pelvadex.prebilling.model.prebilling.Reseller;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * Strategia di aggregazione che usa il controllo di assenza della PIV.
 */
public class AggregationNoPivStrategy extends BaseAggregationStrategy {

    /**
     * Accepts the same arguments as the base constructor except the checker, and forwards them in
     * the same order.
     */
    public AggregationNoPivStrategy(
            final int anno,
            final Month mese,
            final String title,
            final Reseller queryReseller,
            final TipoEstrazione tipo,
            final MisureDao misureDao,
            final TalkManager talkManager,
            final PrebillingConfiguration configuration) {
        // Each instance builds its own checker, which is passed between talkManager and
        // configuration.
        super(anno, mese, title, queryReseller, tipo, misureDao, talkManager, new PivNotExistsChecker(), configuration);
    }
}
