/*
 * Builds the state for a meter removal, with service code "E" from the meter base class. The
 * target table, hourly flag and a StatoPodMisuraHandler are fixed when the handler is built and
 * passed to each SmontaggioStatoPod.
 */
package biz.pelvadex.prebilling.services.letture.statopod;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.statopod.AbstractBasicStatoPod;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.SmontaggioStatoPod;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.model.statopod.StatoPodMisuraHandler;

import java.util.Date;

public class SmontaggioStatoPodHandler extends AbstractContatoreStatoPodHandler {
    private final String tabella;
    private final boolean orario;
    /**
     * Passed along to each state this class builds; the class itself does not call it.
     */
    private final StatoPodMisuraHandler misuraHandler;

    public SmontaggioStatoPodHandler(final String tabella, final boolean orario, final MisureDao misureDao, final StatoPodMisuraHandler misuraHandler) {
        super(misureDao);
        this.tabella = tabella;
        this.orario = orario;
        this.misuraHandler = misuraHandler;
    }

    @Override
    public AbstractBasicStatoPod buildStatoPod(final Prestazione prestazione, final String flusso, final String cpGestore, final String cpUtente, final MisuraPod current, final StatoPod riferimento, final Date dataMovimento,
            final String idMovimento, final int nuprogre) {
        // nuprogre is shifted by the inherited offset, as in the installation handler. cpGestore
        // and cpUtente are unused.
        return new SmontaggioStatoPod(prestazione, flusso, current, riferimento, dataMovimento, idMovimento, nuprogre + this.offset, this.tabella, this.orario, this.misuraHandler);
    }
}
