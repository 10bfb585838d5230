/*
 * Service strategy that writes one fixed processing state for a single function and company. Its
 * execute method takes the execution id from the run status and today's date from the
 * configuration, then saves both through the DAO. All other inputs are fixed at construction, so
 * an instance always records the same state.
 */
package biz.pelvadex.prebilling.gas.services.common;

import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.gas.Funzionalita;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.GasServiceStrategy;

import java.util.Date;

public class UpdateStatusStrategy implements GasServiceStrategy {

    private final Funzionalita funzionalita;
    private final String azienda;
    private final TipoStato stato;
    private final MisureGasDao misureDao;
    private final PrebillingGasConfiguration configuration;

    public UpdateStatusStrategy(Funzionalita funzionalita, String azienda, TipoStato stato, MisureGasDao misureDao,
                                PrebillingGasConfiguration configuration) {
        this.funzionalita = funzionalita;
        this.azienda = azienda;
        this.stato = stato;
        this.misureDao = misureDao;
        this.configuration = configuration;
    }

    @Override
    public boolean execute(GasServiceStatus status) {
        String idEsecuzione = status.getIdEsecuzione();
        Date date = configuration.getToDay();
        misureDao.saveStato(funzionalita, azienda, stato, date, idEsecuzione);
        // Returns true on every call; if saving fails, the caller sees only whatever exception
        // saveStato throws.
        return true;
    }
}
