/*
 * Processes the grouped switch records of one flow. It first checks that the needed prestazioni
 * are configured. Then, for each group, it opens its own StatusTransaction, resolves the practice
 * and reseller from the first record, picks the CRM or no-CRM treatment path, and commits under
 * the group's pod code. Subclasses supply the groups, the commercial handling and the storage of
 * suspended groups; the stato-pod handler runs the state checks and records suspended or obsolete
 * items. A runtime error suspends a group without stopping the others.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.ListMapKeyDate;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.misure.D65;
import biz.pelvadex.prebilling.model.misure.DateContainer;
import biz.pelvadex.prebilling.model.misure.DefaultDatiFunzionali;
import biz.pelvadex.prebilling.model.prebilling.DispatchingFlussi;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.SegnaleNotHandledException;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.PrestazioneNotFoundException;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodCheckException;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;
import org.lanbenex.pelvadex.structures.KeyRecord;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

public abstract class AbstractSelectSwitchStrategy<S extends DefaultDatiFunzionali & D65 & DateContainer & KeyRecord<String>>
		implements ServiceStrategy {
	
	private final PrebillingConfiguration configuration;
	private final TalkManager talkManager;
	/**
	 * Flow code passed to the dispatching lookup that decides each group's destination.
	 */
	private final String flusso;
	private final AbstractFunctionalStatoPodHandler<S> statoPodHandler;
	private final TrattamentoSwitchHandler<S> trattamentoSwitchHandler;

	/**
	 * Returns the records grouped in lists. Each list is one unit, and its first element supplies
	 * the company, pod and start date.
	 */
	public abstract ListMapKeyDate<S> getSfs(ServiceStatus status);
	
	/**
	 * Called only when a runtime error escapes a group, to store all its records with the given
	 * error and description.
	 */
	public abstract void addSospesi(ServiceStatus status, List<S> switchList, ErroriElaborazione errore, String messaggio);
	/**
	 * Runs before the reseller lookup, with the group's first record and its practice. A
	 * DataNotFoundException here suspends the whole group.
	 */
	public abstract void handleCommerciale(S sf, PraticaVolo pratica, StatusTransaction transaction) throws DataNotFoundException;
	
	public AbstractSelectSwitchStrategy(
			final String flusso,
			final PrebillingConfiguration configuration,
			final TalkManager talkManager,
			final AbstractFunctionalStatoPodHandler<S> statoPodHandler,
			final TrattamentoSwitchHandler<S> trattamentoHandler
	) {
		this.statoPodHandler = statoPodHandler;
		this.configuration = configuration;
		this.talkManager = talkManager;
		this.flusso = flusso;
		this.trattamentoSwitchHandler = trattamentoHandler;
	}
	
	@Override
	public boolean execute(final ServiceStatus status) {
		boolean ok;
		try {
			final SafeListMap<String, Prestazione> prestazioni = status.getPrestazioni();
			// Runs before any group. If it throws, no record is processed and the method adds a
			// warning and returns false.
			this.statoPodHandler.check(prestazioni);
			final ListMapKeyDate<S> switches = this.getSfs(status);
			final Iterator<List<S>> iterator = switches.iterator();
			while (iterator.hasNext()) {
				final List<S> switchList = iterator.next();
				// Each list must be non-empty. Its first record is read outside the per-group try,
				// so an exception here leaves execute.
				final S switchRecord = switchList.get(0);
				final String azienda = switchRecord.getCdaziend();
				final String codicePod = switchRecord.getCodicePod();
				try {
					// Each group gets a fresh transaction. It is committed only if handle returns
					// normally, which also happens for groups turned into suspended or obsolete
					// entries, because handle catches those errors itself.
					final StatusTransaction transaction = new StatusTransaction(azienda, status, this.configuration);
					this.handle(switchList, transaction);
					transaction.commit(codicePod);
				} catch (final RuntimeException exc) {
					final String description = StrategyHelper
							.handleRuntimeException(exc, codicePod, "select.switch.strategy", this.talkManager, status);
					this.addSospesi(status, switchList, ErroriElaborazione.EXCLUDING_ERROR, description);
				}
			}

			ok = true;
		} catch (final SegnaleNotHandledException exc) {
			final Warning sentence = new Warning("select.switch.strategy", "segnale.nothandled");
			sentence.setCss("alert-danger");
			final Prestazione prestazione = exc.getPrestazione();
			sentence.addParam(prestazione.getKey());
			this.talkManager.addSentence(sentence);
			ok = false;
		} catch (final PrestazioneNotFoundException exc) {
			final Warning sentence = new Warning("select.switch.strategy", "prestazione.notfound");
			sentence.setCss("alert-danger");
			sentence.addParam(exc.getKey());
			this.talkManager.addSentence(sentence);
			ok = false;
		}

		return ok;
	}
	
	/**
	 * Handles one group. The first record's key and start date locate the practice, and the
	 * practice's reseller code then becomes the company of every record in the group.
	 */
	private void handle(final List<S> switchList, final StatusTransaction transaction) {
		final S sf = switchList.get(0);
		final String codicePod = sf.getKey();
		try {
			final Date dataInizio = sf.getDataInizio();
			final PraticaVolo pratica = StrategyHelper.getPiv(codicePod, dataInizio, transaction);
			this.handleCommerciale(sf, pratica, transaction);
			final String azienda = pratica.getCodiceReseller();
			final SafeMap<String, Reseller> resellers = transaction.getResellers();
			final Reseller reseller = resellers.get(azienda);
			this.setAzienda(switchList, azienda);
			// Reseller flag that decides whether state checks run on the records before they are
			// added.
			final boolean handleStato = reseller.isHandleStato();
			final String destinazione;
			// With CRM configured, the dispatching table is asked for a destination: a null result
			// selects the CRM treatment, and any other value selects the no-CRM one. Without CRM
			// the destination is the empty string, so every group takes the no-CRM path.
			if (this.configuration.hasCrm()) {
				final boolean resellerCrm = reseller.isCrm();
				final DispatchingFlussi dispatchingFlussi = transaction.getDispatchingFlussi();
				final String prestazione = pratica.getCodicePrestazione();
				destinazione = dispatchingFlussi.getDestinazione("E", prestazione, this.flusso, azienda, resellerCrm);
			} else {
				destinazione = "";
			}
			if (destinazione == null) {
				this.handleListCrm(switchList, azienda, transaction, handleStato);
			} else {
				this.handleListNoCrm(switchList, azienda, transaction, handleStato);
			}
		} catch (DataNotFoundException | StatoPodCheckException exc) {
			final String message = exc.getMessage();
			final String key = exc.getKey();
            final ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
			this.handleSospesi(switchList, transaction, errore, message, key);
		} catch (final PraticaAnnullataException exc) {
			final String message = exc.getMessage();
			final String key = exc.getKey();
			final ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
			this.handleObsoleti(switchList, transaction, errore, message, key);
		}
	}
	
	/**
	 * Overwrites the company code of every record in the group with the practice's reseller code.
	 */
	private void setAzienda(final List<S> switchList, final String azienda) {

		for (final S current : switchList) {
			current.setCdaziend(azienda);
		}

	}
	
	/**
	 * Adds the message key, with the failing key as parameter, to the talk manager and resolves it
	 * to text once. That text and the error code are then stored on every record of the group.
	 */
	private void handleSospesi(final List<S> switchList, final StatusTransaction transaction, final ErroriElaborazione codiceErrore, final String message,
			final String key) {
		final Message sentence = new Message("select.switch.strategy", message);
		sentence.addParam(key);
		sentence.setCss("alert-danger");
		this.talkManager.addSentence(sentence);
		final String descrizione = this.talkManager.getMessage(sentence);
		for (final S item : switchList) {
			this.statoPodHandler.addSospeso(transaction, item, codiceErrore, descrizione);
		}
	}
	
	private void handleObsoleti(final List<S> switchList, final StatusTransaction transaction, final ErroriElaborazione codiceErrore, final String message,
			final String key) {
		final Message sentence = new Message("select.switch.strategy", message);
		sentence.addParam(key);
		sentence.setCss("alert-danger");
		this.talkManager.addSentence(sentence);
		final String descrizione = this.talkManager.getMessage(sentence);
		for (final S item : switchList) {
			this.statoPodHandler.addObsoleto(transaction, item, codiceErrore, descrizione);
		}
	}

	/**
	 * When state handling is on, the state of every record is checked first, so a failure on any
	 * record raises before a single record reaches the handler. The records are then added with
	 * handleStato false, so the check does not run twice.
	 */
	private void handleList(
			final SwitchesHandler<S> handler, 
			final List<S> switchList, 
			final String azienda, 
			final StatusTransaction transaction,
			final boolean handleStato
	) throws DataNotFoundException, StatoPodCheckException, PraticaAnnullataException {

		if (handleStato) {
			for (final S item : switchList) {
				this.statoPodHandler.handleStato(item, transaction);
			}
		}
		for (final S item : switchList) {
			this.handle(handler, item, azienda, transaction, false);
		}

	}

	/**
	 * Sets the company code again and passes the record to the chosen SwitchesHandler.
	 */
	private void handle(
			final SwitchesHandler<S> handler, 
			final S current, 
			final String azienda, 
			final StatusTransaction transaction,
			final boolean handleStato
	) throws DataNotFoundException, StatoPodCheckException, PraticaAnnullataException {

		if (handleStato) {
			this.statoPodHandler.handleStato(current, transaction);
		}
		current.setCdaziend(azienda);
		handler.add(current, transaction);

	}

	private void handleListNoCrm(final List<S> switchList, final String azienda, final StatusTransaction transaction, 
			final boolean handleStato) throws DataNotFoundException, StatoPodCheckException, PraticaAnnullataException {
		final SwitchesHandler<S> handler = new NoCrmSwitchHandler<>(this.trattamentoSwitchHandler);
		this.handleList(handler, switchList, azienda, transaction, handleStato);

	}

	private void handleListCrm(final List<S> switchList, final String azienda, final StatusTransaction transaction, final boolean handleStato)
			throws DataNotFoundException, StatoPodCheckException, PraticaAnnullataException {
		final SwitchesHandler<S> handler = new CrmSwitchHandler<>(this.trattamentoSwitchHandler);
		this.handleList(handler, switchList, azienda, transaction, handleStato);

	}

}
