/*
 * Builds PdoSnfStatoPod pod states from D65 measures and gets its configuration and power values
 * from a PdoSnfHandler. The handler's flow list and service name go to the SwitchStatoPodHandler
 * base once, in the constructor. The same handler then supplies contractual and available power
 * for each built state.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.MisuraD65;
import biz.pelvadex.prebilling.model.statopod.AbstractBasicStatoPod;
import biz.pelvadex.prebilling.model.statopod.PdoSnfStatoPod;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;

import java.util.Date;

public class PdoSnfStatoPodHandler extends SwitchStatoPodHandler {

    private final PdoSnfHandler pdoSnfHandler;

    public PdoSnfStatoPodHandler(MisureDao misureDao, PdoSnfHandler pdoSnfHandler) {
        // The handler is queried before it is stored, so it must be non-null, and its flows and
        // service name are fixed from this point on.
        super(misureDao, pdoSnfHandler.getCheckFlussi(), pdoSnfHandler.getPrestazione());
        this.pdoSnfHandler = pdoSnfHandler;
    }

    @Override
    public AbstractBasicStatoPod buildStatoPod(Prestazione prestazione, String flusso, String cpGestore, // NOSONAR
            String cpUtente, MisuraD65 misura, StatoPod riferimento, Date dataMovimento, String idMovimento,
            int nuprogre) {
        // cpGestore, cpUtente, dataMovimento and idMovimento are ignored; only the measure and the
        // reference state feed the two powers.
        double potenzaContr = this.pdoSnfHandler.getPotenzaContrattuale(misura, riferimento);
        double potenzaDisp = this.pdoSnfHandler.getPotenzaDisponibile(misura, riferimento);
        return new PdoSnfStatoPod(prestazione, flusso, misura, riferimento, nuprogre, potenzaContr, potenzaDisp);
    }

}
