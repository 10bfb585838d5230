/*
 * Builds and processes the stato POD for power-variation prestazioni. buildStatoPod creates a
 * PrestazioneStatoPod whose last active and reactive readings start at zero, and it sets the meter
 * digit count from configuration. handleStato takes the flow code and the movement date from the
 * current Mno, then delegates to the inherited handleStato with a measurement date one day earlier
 * and a VP3ReferenceHandler.
 */
package biz.pelvadex.prebilling.services.variazionipotenza;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.statopod.AbstractBasicStatoPod;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.services.AbstractMnoStatoPodHandler;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.attivazioni.PrestazioneStatoPod;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.ReferenceHandler;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodChecker;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodInvalidoException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodObsoletoException;

import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.db.DataNotFoundException;

/**
 * Lo StatoPod delle prestazioni Variazioni Potenza è di tipo
 * PrestazioneStatoPod, cioé è un AbstractBasicStatoPod.
 *
 */
public class VariazionePotenzaStatoPodHandler extends
		AbstractMnoStatoPodHandler {
	
	/**
	 * Read once from configuration at construction, then passed to every stato POD built here.
	 */
	private final int defaultNCifre;

	public VariazionePotenzaStatoPodHandler(MisureDao misureDao, PrebillingConfiguration configuration) {
		super("E", misureDao);
		this.defaultNCifre = configuration.getDefaultCifreContatore();
	}

	@Override
	public AbstractBasicStatoPod buildStatoPod(Prestazione prestazione,
			String flusso, String cpGestore, String cpUtente, Mno current, StatoPod riferimento,
			Date dataMovimento, String idMovimento, int nuprogre) {
		// Three zeroed entries each for active and reactive energy, so the built stato POD has no
		// previous reading values.
		double[] lastAttiva = {0,0,0};
		double[] lastReattiva = {0,0,0};
		return new PrestazioneStatoPod(
				prestazione, 
				current, 
				dataMovimento, 
				riferimento, 
				lastAttiva,
				lastReattiva,
				nuprogre,
				this.defaultNCifre);
	}

	
	@Override
	public void handleStato(Mno current,
			String codicePrestazione,
			String codicePratica,
			StatusTransaction transaction,
			StatoPodChecker<Mno> checker)
			throws DataNotFoundException, 
			StatoPodInvalidoException, 
			StatoPodObsoletoException,
			PraticaAnnullataException {
		// The flow code is derived from the current Mno by the inherited getCodiceFlusso.
		String flusso = getCodiceFlusso(current);
		Date dataMovimento = current.getDataPrestazione();
		// Utilizziamo la misura del giorno prima dell'effective date.
		Date dataMisura = CalendarTools.previousDay(dataMovimento);
		// A new reference handler per call; it also steps one day back from the date it receives
		// before computing the progressive number.
		ReferenceHandler<Mno> referenceHandler = new VP3ReferenceHandler();
		handleStato(current, codicePrestazione, flusso, codicePratica, dataMovimento, dataMisura, null, transaction, checker, referenceHandler);
	}
	
}
