/*
 * Base for switch stato-pod handlers. It fixes the parent's type code to "E" and keeps a
 * prestazione code, "SE1" by default. It offers entry points that run the parent's prestazioni
 * check against the switch unit list and the parent's per-item state handling. Subclasses decide
 * which flows to check and where suspended items go.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.D65;
import biz.pelvadex.prebilling.model.misure.DateContainer;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.SegnaleNotHandledException;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.PrestazioneNotFoundException;
import biz.pelvadex.prebilling.services.common.statopod.AbstractPrestazioneStatoPodHandler;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodCheckException;

import java.util.Arrays;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.structures.KeyRecord;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;

public abstract class AbstractSwitchStatoPodHandler<S extends D65 & DateContainer & KeyRecord<String>> extends AbstractPrestazioneStatoPodHandler<S> {
    private final String codicePrestazione;

    protected abstract void check(final SafeListMap<String, Prestazione> prestazioni) throws SegnaleNotHandledException, PrestazioneNotFoundException;

    protected abstract void addSospeso(final StatusTransaction transaction, final S item, ErroriElaborazione errore, String messaggio);

    public AbstractSwitchStatoPodHandler(final MisureDao misureDao) {
        this(misureDao, "SE1");
    }

    public AbstractSwitchStatoPodHandler(final MisureDao misureDao, final String codicePrestazione) {
        super("E", misureDao);
        this.codicePrestazione = codicePrestazione;
    }

    /**
     * Wraps the flow array in a list and checks the prestazioni against
     * StrategyHelper.SWITCH_CDUNIPRE_LIST and those flows. A missing prestazione or an unhandled
     * signal surfaces as the declared exceptions.
     */
    public void check(final SafeListMap<String, Prestazione> prestazioni, final String[] flussi) throws SegnaleNotHandledException, PrestazioneNotFoundException {
        this.check(prestazioni, StrategyHelper.SWITCH_CDUNIPRE_LIST, Arrays.asList(flussi));
    }

    /**
     * The item's active practice code is passed as the managing practice code, together with this
     * handler's prestazione code, to the parent's state handling.
     */
    public void handleStato(final S current, final StatusTransaction transaction)
            throws DataNotFoundException, StatoPodCheckException, PraticaAnnullataException {
        final String cpGestore = current.getCodPratAtt();
        this.handleStato(current, this.codicePrestazione, cpGestore, transaction);
    }

}
