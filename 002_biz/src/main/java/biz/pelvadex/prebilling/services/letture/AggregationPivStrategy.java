/*
 * Specializes BaseAggregationStrategy only through its checker: all constructor arguments pass
 * straight to the base class, together with a new PivExistsChecker.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.TipoEstrazione;
import biz.pelvadex.prebilling.model.prebilling.Reseller;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * Strategia di aggregazione che usa il controllo di presenza della PIV.
 */
public class AggregationPivStrategy extends BaseAggregationStrategy {

    /**
     * Takes every base constructor argument except the checker, and forwards each one unchanged.
     */
    public AggregationPivStrategy(
            final int anno,
            final Month mese,
            final String title,
            final Reseller queryReseller,
            final TipoEstrazione tipo,
            final MisureDao misureDao,
            final TalkManager talkManager,
            final PrebillingConfiguration configuration) {
        // A fresh checker is created for each instance rather than shared between strategies.
        super(anno, mese, title, queryReseller, tipo, misureDao, talkManager, new PivExistsChecker(), configuration);
    }
}
