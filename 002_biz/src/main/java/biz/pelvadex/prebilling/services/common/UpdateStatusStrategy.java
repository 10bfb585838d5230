/*
 * Service step that records a fixed state for a funzionalita and scope: each execute saves one
 * state row stamped with the configuration's current day and the run's execution id.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.util.Date;

public class UpdateStatusStrategy implements ServiceStrategy {

    private final Funzionalita funzionalita;
    private final String ambito;
    private final TipoStato stato;
    private final PrebillingConfiguration configuration;
    private final PrebillingDao prebillingDao;

    public UpdateStatusStrategy(Funzionalita funzionalita, String ambito,
	    TipoStato stato, PrebillingConfiguration configuration,
	    PrebillingDao prebillingDao) {
	this.funzionalita = funzionalita;
	this.ambito = ambito;
	this.stato = stato;
	this.configuration = configuration;
	this.prebillingDao = prebillingDao;

    }

    @Override
    public boolean execute(ServiceStatus status) {

	// The date comes from the configuration rather than the system clock, so a configured day is
	// used.
	Date now = configuration.getToDay();
	String idEsecuzione = status.getIdEsecuzione();

	prebillingDao.saveStato(funzionalita, ambito, stato, now, idEsecuzione);
	// Always reports success; a failure can only surface as an exception from the DAO.
	return true;
    }

}
