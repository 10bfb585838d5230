/*
 * Base for handlers of PDO-flow measurements, generic over the measurement type. Obsolete
 * measurements are reported by their Pdo rather than by the measurement itself. The inherited
 * prestazione check is narrowed to the PDO and PDO2G flows. Subclasses supply the service code and
 * build the state objects.
 */
package biz.pelvadex.prebilling.services.letture.statopod;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.MisuraPdo;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.PdoResult;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.SegnaleNotHandledException;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.common.PrestazioneNotFoundException;
import biz.pelvadex.prebilling.services.common.statopod.AbstractStatoPodHandler;

import java.util.Arrays;
import java.util.List;

import org.lanbenex.pelvadex.structures.listmap.SafeListMap;

public abstract class AbstractPdoStatoPodHandler<M extends MisuraPod> extends AbstractStatoPodHandler<M> {
    /**
     * Flows accepted by the two-argument check. Arrays.asList gives a fixed-size list, so adding
     * to it throws.
     */
    private static final List<String> FLUSSI = Arrays.asList("PDO", "PDO2G");

    public AbstractPdoStatoPodHandler(final String servizio, final MisureDao misureDao) {
        super(servizio, misureDao);
    }

    /**
     * Takes a MisuraPdo whatever M is, so it also serves handlers typed on MisuraPod. Only the Pdo
     * goes into the PdoResult.
     */
    public void addObsoleto(final StatusTransaction transaction, final MisuraPdo misuraPod, final ErroriElaborazione errore,
            final String messaggio) {
        final Pdo pdo = misuraPod.getPdo();
        final PdoResult result = new PdoResult(pdo, errore, messaggio);
        transaction.addPdoObsoleto(result);
    }

    public void check(final SafeListMap<String, Prestazione> prestazioni, final List<String> codiciPrestazione)
    throws SegnaleNotHandledException, PrestazioneNotFoundException {
        check(prestazioni, codiciPrestazione, FLUSSI);
    }

}
