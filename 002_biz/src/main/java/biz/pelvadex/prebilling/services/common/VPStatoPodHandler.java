/*
 * Stato-pod handler for VP services on the voltura handler base. The short handleStato sets the
 * movement date to the day after the measure; the long one looks up the progressive number for the
 * pod and date. Both end in the base overload that takes that number, and buildStatoPod creates a
 * VPStatoPod from the pod's last readings, using the measure date as the voltura date.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.statopod.AbstractBasicStatoPod;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.ReferenceHandler;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodChecker;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodInvalidoException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodObsoletoException;
import biz.pelvadex.prebilling.services.volture.AbstractVolturaSPH;

import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.db.DataNotFoundException;

public class VPStatoPodHandler extends AbstractVolturaSPH {

    public VPStatoPodHandler(MisureDao misureDao) {
	super(misureDao);

    }

    @Override
    public void handleStato(MisuraPod misura, String codicePrestazione,
	    String codicePratica, StatusTransaction statusTransaction,
	    ReferenceHandler<MisuraPod> handler)
	    throws StatoPodInvalidoException, StatoPodObsoletoException,
	    PraticaAnnullataException, DataNotFoundException {

	Date data = misura.getDataMisura();
	// Example: a measure dated 31 January gives a movement dated 1 February, while 31 January is
	// still passed as the measure date.
	Date dataMovimento = CalendarTools.nextDay(data);

	this.handleStato(misura, codicePrestazione, codicePratica, dataMovimento, data,
		statusTransaction, handler);

    }

    @Override
    public void handleStato(MisuraPod misuraPod, String codicePrestazione,
	    String flusso, String codicePratica, Date dataMovimento,
	    Date dataMisura, String idMovimento,
	    StatusTransaction statusTransaction,
	    StatoPodChecker<MisuraPod> checker,
	    ReferenceHandler<MisuraPod> referenceHandler)
	    throws DataNotFoundException, StatoPodInvalidoException,
	    StatoPodObsoletoException, PraticaAnnullataException {

	String codicePod = misuraPod.getCodicePod();

	// nuprogre is looked up for this pod code and measure date through the reference handler,
	// before any stato pod is built, then passed to the overload that needs it.
	int nuprogre = this.getNuprogre(codicePod, dataMisura, referenceHandler);

	this.handleStato(misuraPod, codicePrestazione, flusso, codicePratica,
		dataMovimento, dataMisura, idMovimento, statusTransaction,
		checker, nuprogre, referenceHandler);

    }

    @Override
    protected Date getDataVoltura(MisuraPod misuraPod) {
	return misuraPod.getDataMisura();
    }

    @Override
    public AbstractBasicStatoPod buildStatoPod(Prestazione prestazione, String flusso, String cpGestore, String cpUtente, MisuraPod misuraPod,
	    StatoPod riferimento, Date dataMovimento, String idMovimento, int nuprogre) {

	Pod pod = misuraPod.getPod();
	// A measure without a pod yields null last-reading arrays rather than an exception.
	double[] lastAttiva = pod == null ? null : pod.getLastAttiva();
	double[] lastReattiva = pod == null ? null : pod.getLastReattiva();
	Date dataVoltura = this.getDataVoltura(misuraPod);

	AbstractBasicStatoPod statoPod = new VPStatoPod(prestazione, flusso, misuraPod,
		lastAttiva, lastReattiva, riferimento, nuprogre,
		dataVoltura);

	return statoPod;

    }

}
