/*
 * Handles the stato pod of MisuraD65 measures on top of AbstractSwitchStatoPodHandler. Both
 * handleStato entry points read the flow code from the measure, build a FlussoStatoPodChecker over
 * the flow list given at construction and a NullReferenceHandler, and then delegate to the
 * inherited handleStato using one date as both start and end of the search. Suspended measures go
 * into the transaction's Snm suspended results as MnoResult, and check validates the prestazioni
 * against the SNM and SNM2G flows.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.MisuraD65;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.SegnaleNotHandledException;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.common.PrestazioneNotFoundException;
import biz.pelvadex.prebilling.services.common.statopod.FlussoStatoPodChecker;
import biz.pelvadex.prebilling.services.common.statopod.NullReferenceHandler;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.ReferenceHandler;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodChecker;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodInvalidoException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodObsoletoException;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;

public abstract class SwitchStatoPodHandler extends
		AbstractSwitchStatoPodHandler<MisuraD65> {

	private static final String SNM = "SNM";
	private static final String SNM2G = "SNM2G";
	/**
	 * Flows passed to the inherited check by check(prestazioni).
	 */
	private static final String[] FLUSSI = {SNM,SNM2G};
	public static final List<String> CHECK_FLUSSI = Arrays.asList(
			"SNF",
			"SOF",
			"F2G");
	
	/**
	 * Alternative flow list holding only SNM, while CHECK_FLUSSI holds SNF, SOF and F2G; either
	 * can be passed as checkFlussi.
	 */
	public static final List<String> CHECK_FLUSSI_RETTIFICA = Arrays.asList(SNM);
	
	/**
	 * Flow codes handed to the FlussoStatoPodChecker that each handleStato call builds; stored as
	 * the caller passed it.
	 */
	private final List<String> checkFlussi;

	public SwitchStatoPodHandler(MisureDao misureDao,
			List<String> checkFlussi,
			String prestazione) {

		super(misureDao,prestazione);
		this.checkFlussi = checkFlussi;
	}

	@Override
	public void handleStato(MisuraD65 current, String codicePrestazione,
			String cpGestore, StatusTransaction transaction)
			throws DataNotFoundException, StatoPodObsoletoException,
			StatoPodInvalidoException, PraticaAnnullataException {

		String flusso = getCodiceFlusso(current);
		Date dataMisura = current.getDataMisura();

		// la data della misura fa da estremo iniziale e finale per la ricerca dello stato pod
		StatoPodChecker<MisuraD65> checker=new FlussoStatoPodChecker<MisuraD65>(checkFlussi);
		ReferenceHandler<MisuraD65> referenceHandler = new NullReferenceHandler<MisuraD65>();

		handleStato(current, codicePrestazione, flusso, cpGestore, dataMisura, dataMisura,
				null,transaction,checker,referenceHandler);
	}

	/**
	 * Same as the overridden handleStato, except that the given dataMovimento, not the measure
	 * date, is used as both bounds of the stato pod search.
	 */
	public void handleStato(MisuraD65 current, String codicePrestazione,
			String cpGestore, Date dataMovimento,StatusTransaction transaction)
			throws DataNotFoundException, StatoPodObsoletoException,
			StatoPodInvalidoException, PraticaAnnullataException {

		String flusso = getCodiceFlusso(current);
		StatoPodChecker<MisuraD65> checker=new FlussoStatoPodChecker<MisuraD65>(checkFlussi);
		ReferenceHandler<MisuraD65> referenceHandler = new NullReferenceHandler<MisuraD65>();
		handleStato(current, codicePrestazione, flusso, cpGestore, dataMovimento, dataMovimento, null,transaction,checker,referenceHandler);
	}

	@Override
	public void addSospeso(StatusTransaction transaction, MisuraD65 smn,
			ErroriElaborazione errore, String descrizione) {
		// The MnoResult pairs the measure with its error and description before it joins the
		// transaction's Snm suspended results.
		MnoResult result = new MnoResult(smn, errore, descrizione);
		transaction.addSnmSospeso(result);

	}

	@Override
	public void check(SafeListMap<String, Prestazione> prestazioni)
			throws SegnaleNotHandledException, PrestazioneNotFoundException {
		check(prestazioni, FLUSSI);
	}

}
