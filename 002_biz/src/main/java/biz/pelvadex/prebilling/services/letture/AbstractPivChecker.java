package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.StrategyHelper;

import java.util.Map;

import org.lanbenex.pelvadex.db.DataNotFoundException;

public abstract class AbstractPivChecker implements PivChecker {

    /**
     * 
     * restituisce la PIV relativa al pod.
     * i dati della pratica possono avere origine da un PIV reale o virtuale.
     */
    public static PraticaVolo getVirtualPiv(
            final String codicePod,
            final StatusTransaction transaction)
            throws DataNotFoundException {
        Map<String, PraticaVolo> virtualPiv = transaction.getVirtualPiv();
        PraticaVolo praticaVirtuale = virtualPiv.get(codicePod);
        PraticaVolo pratica = null;
        try {
            // A real PIV takes precedence; the virtual one is used only when the real lookup
            // throws DataNotFoundException.
            pratica = StrategyHelper.getPiv(codicePod, null, transaction);
        } catch (DataNotFoundException exc) {
            // Null when the pod has neither a real nor a virtual PIV, so callers receive null
            // rather than an exception.
            pratica = praticaVirtuale;
        }

        // piv virtuale e' presente e diversa dalla pratica reale:
        // un pod non puo' avere sia una pratica reale sia una virtuale
        if (pratica != praticaVirtuale && praticaVirtuale != null) {
            // The error code is the enum ordinal, so reordering ErroriElaborazione changes the
            // stored code.
            int errore = ErroriElaborazione.PIV_VIRTUAL_DUPLICATE.ordinal();
            throw new DataNotFoundException("piv.virtualduplicate", codicePod, errore);
        }
        return pratica;
    }
}
