/*
 * Handles activation pod states. handleStato takes the flow code from the Mno, dates the reading
 * one day before the service date and passes it on to the inherited handleStato with a
 * NullReferenceHandler. buildStatoPod creates a PrestazioneStatoPod with zeroed previous readings
 * and the meter digit count from the configuration.
 */
package biz.pelvadex.prebilling.services.attivazioni;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.statopod.AbstractBasicStatoPod;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.services.AbstractMnoStatoPodHandler;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.common.statopod.NullReferenceHandler;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.ReferenceHandler;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodChecker;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodInvalidoException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodObsoletoException;

import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.db.DataNotFoundException;

public class AttivazioneStatoPodHandler extends AbstractMnoStatoPodHandler {

	/**
	 * Default meter digit count, read from the configuration once at construction and passed to
	 * every PrestazioneStatoPod this handler builds.
	 */
	private final int defaultNCifre;

	public AttivazioneStatoPodHandler(MisureDao misureDao, PrebillingConfiguration configuration) {
		super("E", misureDao);
		this.defaultNCifre = configuration.getDefaultCifreContatore();
	}

	@Override
	public AbstractBasicStatoPod buildStatoPod(Prestazione prestazione, String flusso, String cpGestore,
			String cpUtente, Mno current, StatoPod riferimento, Date dataMovimento, String idMovimento, int nuprogre) {

		// Previous active and reactive readings start at zero in all three slots, so the new state
		// carries no earlier reading; flusso, cpGestore, cpUtente and idMovimento are not used
		// here.
		double[] lastAttiva = { 0.0, 0.0, 0.0 };
		double[] lastReattiva = { 0.0, 0.0, 0.0 };

		return new PrestazioneStatoPod(prestazione, current, dataMovimento, riferimento, lastAttiva, lastReattiva,
				nuprogre, defaultNCifre);
	}

	@Override
	public void handleStato(Mno current, String codicePrestazione, String codicePratica, StatusTransaction transaction,
			StatoPodChecker<Mno> checker)
			throws DataNotFoundException, StatoPodInvalidoException, StatoPodObsoletoException, PraticaAnnullataException {

		String flusso = getCodiceFlusso(current);

		Date dataPrestazione = current.getDataPrestazione();

		// The reading is dated the day before the service, e.g. a service on the 10th gives a
		// measure date of the 9th.
		Date dataMisura = CalendarTools.previousDay(dataPrestazione);

		ReferenceHandler<Mno> referenceHandler = new NullReferenceHandler<Mno>();

		// dataMisura is passed for both date parameters, followed by null and the
		// NullReferenceHandler; any exception from the parent call propagates unchanged.
		handleStato(current, codicePrestazione, flusso, codicePratica, dataMisura, dataMisura, null, transaction,
				checker, referenceHandler);
	}

}
