package biz.pelvadex.prebilling.services.common.statopod;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.D65StatoPod;
import biz.pelvadex.prebilling.model.misure.DateContainer;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statopod.AbstractBasicStatoPod;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.SegnaleNotHandledException;
import biz.pelvadex.prebilling.model.statopod.SegnalePrestazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.common.PrestazioneNotFoundException;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.structures.KeyRecord;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;

/**
 * la classe concreta specifica a quale lista di prestazioni estrarre, il nome
 * della tabella o delle tabelle in cui cercare gli stati pod di riferimento e
 * le funzioni per costruire il riferimento allo stato pod.
 * 
 * @param <S>
 *            il tipo di misura manipolato dall'handler.
 */
public abstract class AbstractStatoPodHandler<S extends D65StatoPod & DateContainer & KeyRecord<String>>
		implements
			StatoPodHandler<S> {
	
	/**
	 * Service code sent to the dao and used in prestazione keys; the constructor javadoc gives E
	 * for energy and G for gas.
	 */
	private final String servizio;

	private final MisureDao misureDao;

	/**
	 * Last nuprogre handed out per "pod|formatted date". It lives as long as this handler
	 * and is never cleared, so numbering continues across calls on the same instance.
	 */
	private final Map<String, Integer> nuprogreMap;

	/**
	 * Key of the last getNuprogre call; handleStato moves it on to the last nuprogre it built.
	 */
	private String nuprogreKey;

	private final DateFormat dateFormat;

	/**
	 * Protected so subclasses can read the value given to setOffset.
	 */
	protected int offset;

	/**
	 * @param servizio
	 *            E Energia, G gas.
	 */
	public AbstractStatoPodHandler(String servizio, MisureDao misureDao) {
		this.servizio = servizio;
		this.misureDao = misureDao;
		this.nuprogreMap = new HashMap<String, Integer>();
		// DateFormat instances are not synchronized; with the unsynchronized cache map as well,
		// one handler should serve one thread at a time.
		this.dateFormat = CommonHelper.getDataFormat();
		this.offset = 0;
	}

	/**
	 * Default flow is the measure's own; handleStato overloads without an explicit flow go through
	 * this method, so overriding it changes the prestazione key.
	 */
	public String getCodiceFlusso(final S current) {
		return current.getCodiceFlusso();
	}

	/**
	 * trova (se esiste) la riga di riferimento in Stati Pod alla data
	 * dataMisura fornita.
	 * 
	 * @param current
	 *            misura corrente
	 * @param codicePrestazione
	 *            codice della prestazione
	 * @param cdUtente
	 *            codice utente
	 * @param transaction
	 *            la transazione in corso
	 * @throws DataNotFoundException
	 *             se il dao non trova lo stato con la data indicata
	 * @throws StatoPodInvalidoException
	 *             se il flusso dello stato non e' compreso tra i flussi attesi
	 *             (es: se si cerca un riferimento a PAC ma il flusso dello
	 *             stato pod risulta PAS)
	 * @throws StatoPodObsoletoException
	 *             se la data misura del riferimento e' inferiore alla data del
	 *             precedente riferimento usato
	 * @throws PraticaAnnullataException
	 *             se il riferimento punta ad una pratica annullata
	 * @throws DataNotFoundException
	 *             se manca la prestazione per una misura di trasposto
	 */
	public void handleStato(final S current,
			final String codicePrestazione,
			final String cdUtente,
			final StatusTransaction transaction)
			throws DataNotFoundException,
				StatoPodInvalidoException,
				StatoPodObsoletoException,
				PraticaAnnullataException {

		// The measure date serves as both sgravio and measure date, and the null reference handler
		// leaves lookup and numbering to this handler.
		final Date dataMovimento = current.getDataMisura();
		final ReferenceHandler<S> referenceHandler = new NullReferenceHandler<S>();
		this.handleStato(current, codicePrestazione, cdUtente, dataMovimento, dataMovimento, transaction,
				referenceHandler);
	}

	/**
	 * trova (se esiste) la riga di riferimento in Stati Pod alla data
	 * dataMisura fornita.
	 * 
	 * @param current
	 *            misura corrente
	 * @param codicePrestazione
	 *            codice della prestazione
	 * @param cdUtente
	 *            codice utente
	 * @param transaction
	 *            la transazione in corso
	 * @param referenceHandler
	 *            gestore aggiuntivo per la ricerca del riferimento necessario
	 *            per prestazioni annesse
	 * @throws DataNotFoundException
	 *             se il dao non trova lo stato con la data indicata
	 * @throws StatoPodInvalidoException
	 *             se il flusso dello stato non e' compreso tra i flussi attesi
	 *             (es: se si cerca un riferimento a PAC ma il flusso dello
	 *             stato pod risulta PAS)
	 * @throws StatoPodObsoletoException
	 *             se la data misura del riferimento e' inferiore alla data del
	 *             precedente riferimento usato
	 * @throws PraticaAnnullataException
	 *             se il riferimento punta ad una pratica annullata
	 * @throws DataNotFoundException
	 *             se manca la prestazione per una misura di trasposto
	 */
	public void handleStato(final S current,
			final String codicePrestazione,
			final String cdUtente,
			final StatusTransaction transaction,
			final ReferenceHandler<S> referenceHandler)
			throws DataNotFoundException,
				StatoPodInvalidoException,
				StatoPodObsoletoException,
				PraticaAnnullataException {

		final Date dataMovimento = current.getDataMisura();
		this.handleStato(current, codicePrestazione, cdUtente, dataMovimento, dataMovimento, transaction,
				referenceHandler);
	}

	/**
	 * trova (se esiste) la riga di riferimento in Stati Pod alla data
	 * dataMisura fornita.
	 * 
	 * @param current
	 *            misura corrente
	 * @param codicePrestazione
	 *            codice della prestazione
	 * @param cdUtente
	 *            codice utente
	 * @param transaction
	 *            la transazione in corso
	 * @throws DataNotFoundException
	 *             se il dao non trova lo stato con la data indicata
	 * @throws StatoPodInvalidoException
	 *             se il flusso dello stato non e' compreso tra i flussi attesi
	 *             (es: se si cerca un riferimento a PAC ma il flusso dello
	 *             stato pod risulta PAS)
	 * @throws StatoPodObsoletoException
	 *             se la data misura del riferimento e' inferiore alla data del
	 *             precedente riferimento usato
	 * @throws PraticaAnnullataException
	 *             se il riferimento punta ad una pratica annullata
	 * @throws DataNotFoundException
	 *             se manca la prestazione per una misura di trasposto
	 */
	public void handleStato(final S current,
			final String codicePrestazione,
			final String cdUtente,
			final Date dataMovimento,
			final Date dataMisura,
			final StatusTransaction transaction)
			throws DataNotFoundException,
				StatoPodInvalidoException,
				StatoPodObsoletoException,
				PraticaAnnullataException {

		// Default reference handler: no forced stato pod, and nuprogre comes from this handler's
		// dao.
		final ReferenceHandler<S> referenceHandler = new NullReferenceHandler<S>();
		this.handleStato(current, codicePrestazione, cdUtente, dataMovimento, dataMisura, transaction,
				referenceHandler);
	}

	/**
	 * trova (se esiste) la riga di riferimento in Stati Pod.
	 * 
	 * 
	 * @param current
	 *            misura corrente
	 * @param codicePrestazione
	 *            codice della prestazione
	 * @param cdUtente
	 *            codice utente
	 * @param dataMisura
	 *            data di riferimento per la misura
	 * @param transaction
	 *            la transazione in corso
	 * @throws DataNotFoundException
	 *             se il dao non trova lo stato con la data indicata
	 * @throws StatoPodInvalidoException
	 *             se il flusso dello stato non e' compreso tra i flussi attesi
	 *             (es: se si cerca un riferimento a PAC ma il flusso dello
	 *             stato pod risulta PAS)
	 * @throws StatoPodObsoletoException
	 *             se la data misura del riferimento e' inferiore alla data del
	 *             precedente riferimento usato
	 * @throws PraticaAnnullataException
	 *             se il riferimento punta ad una pratica annullata
	 * @throws DataNotFoundException
	 *             se manca la prestazione per una misura di trasposto
	 */
	public void handleStato(final S current,
			final String codicePrestazione,
			final String cdUtente,
			final Date dataSgravio,
			final Date dataMisura,
			final StatusTransaction transaction,
			final ReferenceHandler<S> referenceHandler)
			throws DataNotFoundException,
				StatoPodInvalidoException,
				StatoPodObsoletoException,
				PraticaAnnullataException {

		// No idMovimento and a checker that accepts any reference; pass a FlussoStatoPodChecker
		// through the full overload when the reference flow must be restricted.
		final String codiceFlusso = this.getCodiceFlusso(current);
		final StatoPodChecker<S> checker = new NullStatoPodChecker<S>();
		this.handleStato(current, codicePrestazione, codiceFlusso, cdUtente, dataSgravio, dataMisura, null,
				transaction, checker, referenceHandler);
	}

	/**
	 * trova (se esiste) la riga di riferimento in Stati Pod al mese dataMisura
	 * fornito.
	 * 
	 * @param current
	 *            misura corrente
	 * @param codicePrestazione
	 *            codice della prestazione
	 * @param cdUtente
	 *            codice utente
	 * @param dataMisura
	 *            data di riferimento per la misura
	 * @param transaction
	 *            la transazione in corso
	 * @param codiceFlusso
	 *            il flusso
	 * @throws DataNotFoundException
	 *             se il dao non trova lo stato con la data indicata
	 * @throws StatoPodInvalidoException
	 *             se il flusso dello stato non e' compreso tra i flussi attesi
	 *             (es: se si cerca un riferimento a PAC ma il flusso dello
	 *             stato pod risulta PAS)
	 * @throws StatoPodObsoletoException
	 *             se la data misura del riferimento e' inferiore alla data del
	 *             precedente riferimento usato
	 * @throws PraticaAnnullataException
	 *             se il riferimento punta ad una pratica annullata
	 * @throws DataNotFoundException
	 *             se manca la prestazione per una misura di trasposto
	 */
	public void handleStato(final S current,
			final String codicePrestazione,
			final String codiceFlusso,
			final String cdUtente,
			final Date dataSgravio,
			final Date dataMisura,
			final String idMovimento,
			final StatusTransaction transaction,
			final StatoPodChecker<S> checker,
			final ReferenceHandler<S> referenceHandler)
			throws DataNotFoundException,
				StatoPodInvalidoException,
				StatoPodObsoletoException,
				PraticaAnnullataException {

		final String codicePod = current.getCodicePod();
		// The start number is computed once per call, before any prestazione is read, and keyed on
		// pod plus sgravio date.
		final int startNp = this.getNuprogre(codicePod, dataSgravio, referenceHandler);
		this.handleStato(current, codicePrestazione, codiceFlusso, cdUtente, dataSgravio, dataMisura, idMovimento,
				transaction, checker, startNp, referenceHandler);
	}

	/**
	 * ricerca il nuovo valore per nuprogre
	 * 
	 * @return il nuovo nuprogre
	 */
	protected int getNuprogre(final String codicePod,
			final Date dataMovimento,
			final ReferenceHandler<S> referenceHandler) {

		// Key is "<pod>|<date in CommonHelper format>"; dates that format to the same text share
		// one counter, and a null pod becomes "null".
		final String key = new StringBuilder(String.valueOf(codicePod)).append("|")
				.append(this.dateFormat.format(dataMovimento)).toString();
		Integer lastNuprogre = this.nuprogreMap.get(key);
		final int nuprogre;
		// Only the first request for a key reaches the reference handler, and by default the dao.
		// Example: the dao returns 5, so this call returns 5; if it builds 6 and 7, the next call
		// for the same key returns 7.
		if (lastNuprogre == null) {
			nuprogre = referenceHandler.getNuprogre(this, dataMovimento, codicePod);
		} else {
			nuprogre = lastNuprogre.intValue();
		}
		this.nuprogreMap.put(key, nuprogre);
		this.nuprogreKey = key;
		return nuprogre;
	}

	/**
	 * lancia una query per recuperare il nuovo nuprogre in base a data
	 * movimento e codice pod.
	 * 
	 * @param dataMovimento
	 *            data movimento di riferimento, viene utilizzata per ricercare
	 *            i movimenti appartenenti allo stesso mese.
	 * @param codicePod
	 *            codice pod di riferimento, viene utilizzato per ricercar e
	 *            movimenti relativi al pod.
	 * @return il nuovo valore per nuprogre.
	 */
	@Override
	public int getNuprogre(final Date dataMovimento, final String codicePod) {

		// Queries by this handler's servizio, the pod and the movement date.
		return this.misureDao.getNuprogre(this.servizio, codicePod, dataMovimento);
	}

	/**
	 * @throws StatoPodInvalidoException
	 */
	protected void handleStato(final S current,
			final String codicePrestazione,
			final String codiceFlusso,
			final String cdUtente,
			final Date dataSgravio,
			final Date dataMisura,
			final String idMovimento,
			final StatusTransaction transaction,
			final StatoPodChecker<S> checker,
			final int startNp,
			final ReferenceHandler<S> referenceHandler)
			throws DataNotFoundException,
				StatoPodInvalidoException,
				StatoPodObsoletoException,
				PraticaAnnullataException {

		// Stati pod are gathered locally and handed to the transaction only after every
		// prestazione has passed, so an exception on any of them adds none of this call's stati.
		final List<StatoPod> statiPod = new ArrayList<StatoPod>();
		this.handleStato(current, codicePrestazione, codiceFlusso, cdUtente, dataSgravio, dataMisura, idMovimento,
				transaction, checker, startNp, statiPod, referenceHandler);
		transaction.addStatiPod(statiPod);
	}

	/**
	 * @throws StatoPodInvalidoException
	 */
	private void handleStato(final S current,
			final String codicePrestazione,
			final String codiceFlusso,
			final String cdUtente,
			final Date dataSgravio,
			final Date dataMisura,
			final String idMovimento,
			final StatusTransaction transaction,
			final StatoPodChecker<S> checker,
			final int startNp,
			final List<StatoPod> statiPod,
			final ReferenceHandler<S> referenceHandler)
			throws DataNotFoundException,
				StatoPodInvalidoException,
				StatoPodObsoletoException,
				PraticaAnnullataException {

		boolean ok = true;
		int nuprogre = startNp;
		final String codicePod = current.getCodicePod();
		final SafeListMap<String, Prestazione> prestazioni = transaction.getPrestazioni();
		// Prestazioni are looked up by servizio, prestazione code and flow together; the same code
		// under another flow is a different entry.
		final String key = Prestazione.getKey(this.servizio, codicePrestazione, codiceFlusso);
		final List<Prestazione> prestList;
		// A missing key is rethrown with the same message and error code, but with the key
		// extended to "<prestazione key>|<pod>" so the failing pod can be identified.
		try {
			prestList = prestazioni.get(key);
		} catch (final DataNotFoundException exc) {
			final String message = exc.getMessage();
			final int code = exc.getError();
			throw new DataNotFoundException(message,
					new StringBuilder(String.valueOf(key)).append("|").append(codicePod).toString(), code);
		}
		final Iterator<Prestazione> iterator = prestList.iterator();
		// Prestazioni are handled in list order; each one with a reference yields one stato pod
		// and its own nuprogre.
		while (ok && iterator.hasNext()) {
			final Prestazione prestazione = iterator.next();
			final SegnalePrestazione segnale = prestazione.getSegnale();
			// A null reference skips this prestazione without consuming a number or raising an
			// error.
			final StatoPod riferimento = referenceHandler.getStatoRiferimento(this, current, codicePrestazione,
					cdUtente, segnale, prestazioni, this.servizio, dataSgravio);
			if (riferimento != null) {
				// Order of the checks: an annulled practice is reported before a cessation, a
				// cessation before a bad date, and the flow checker runs last.
				if (riferimento.isPraticaAnnullata()) {
					throw new PraticaAnnullataException(codicePod, codicePrestazione);
				} else if (checkDataCessazione(riferimento)) {
					// A reference dated the same day as the sgravio is accepted; only a later one
					// is rejected.
					if (checkDataRiferimento(dataSgravio, riferimento)) {
						// The checker may throw before the number is incremented, so a rejected
						// reference consumes no nuprogre.
						checker.check(current, riferimento, codicePrestazione);
						// Incremented before building, so the first stato pod gets startNp + 1.
						// Example: startNp 5 gives 6, then 7 for the next prestazione.
						nuprogre++;
						final String cpUtente = riferimento.getCpUtente();
						final String cpGestore = segnale.getCpGestore(cdUtente, riferimento);
						final AbstractBasicStatoPod statoPod = buildStatoPod(prestazione, codiceFlusso, cpGestore,
								cpUtente, current, riferimento, dataMisura, idMovimento, nuprogre);
						statiPod.add(statoPod);
						// This update is registered on the transaction straight away, not at the
						// end. If a later prestazione throws, updates already registered stay,
						// while the stati pod of this call are dropped.
						handleStatoRichiestaMovimentoRiferimento(prestazione, riferimento, transaction);
					} else {
						throw new StatoPodInvalidoException("statopod.invalido",
								ErroriElaborazione.STATOPOD_INVALIDO, codicePod, codicePrestazione);
					}
				} else {
					throw new StatoPodInvalidoException("statopod.cessato",
							ErroriElaborazione.STATOPOD_CESSATO, codicePod, codicePrestazione);
				}
			}
		}
		this.nuprogreMap.put(this.nuprogreKey, nuprogre);
	}

	/**
	 * cerca lo stato pod di riferimento in base alla data movimento
	 * 
	 * @param current
	 *            misura corrente
	 * @param codicePrestazione
	 *            codice della prestazione
	 * @param cdUtente
	 *            codice utente
	 * @param segnale
	 *            il segnale
	 * @param dataMovimento
	 *            data movimento
	 * @param tecStatoPod
	 *            stato pod tecnico (utile solo in caso di pdo tecnico)
	 * @return lo stato pod trovato
	 * @throws DataNotFoundException
	 *             se il dao non trova lo stato con la data indicata
	 */
	@Override
	public StatoPod getStatoRiferimento(final S current,
			final String codicePrestazione,
			final String cdUtente,
			final SegnalePrestazione segnale,
			final Date dataMovimento,
			final StatoPod tecStatoPod)
			throws DataNotFoundException {

		// The prestazione's signal decides which stato pod is the reference, reading it through
		// this handler's dao; tecStatoPod is passed through untouched.
		return segnale.getStatoPod(this.servizio, codicePrestazione, cdUtente, current, dataMovimento, this.misureDao,
				tecStatoPod);
	}

	private static void handleStatoRichiestaMovimentoRiferimento(final Prestazione prestazione,
			final StatoPod riferimento,
			StatusTransaction transaction) {

		// getStatoRicMovRif must not return null; an empty string means the reference request's
		// state is left unchanged.
		String statoRicMovRif = prestazione.getStatoRicMovRif();
		if (!statoRicMovRif.isEmpty()) {
			transaction.addUpdateStatoRichiesta(riferimento, statoRicMovRif);
		}
	}

	/**
	 * controlla che la data di riferimento dello stato pod sia precedente (o
	 * uguale) alla data di inizio validita' della misura da sgravare.
	 * 
	 * @param dataMovimento
	 *            misura da sgravare
	 * @param riferimento
	 *            stato pod di riferimento
	 * @return <b>true</b> se riferimento non inizia dopo dataMovimento,
	 *         <b>false</b> altrimenti
	 */
	private static boolean checkDataRiferimento(final Date dataMovimento, final StatoPod riferimento) {

		final Date dataRiferimento = riferimento.getDataMovimento();
		// Equal dates pass, so a reference starting on the movement date is valid.
		return !dataRiferimento.after(dataMovimento);
	}

	/**
	 * controlla che stato pod abbia data cessazione valorizzata a null.
	 * 
	 * @param statoPod
	 *            da verificare
	 * @return true se data cessazione e' null, false altrimenti
	 */
	private static boolean checkDataCessazione(final StatoPod statoPod) {

		// Any cessation date, past or future, marks the stato pod as ceased.
		if (statoPod.getDataCessazione() == null) {
			return true;
		}
		return false;
	}

	/**
	 * per ogni codice prestazione e flusso verifica se la prestazione e'
	 * presente in tabella PRESTAZIONI e che abbia un segnale associato.
	 * 
	 * @param prestazioni
	 *            lista di prestazioni
	 * @param codiciPrestazione
	 *            prestazioni da verificare
	 * @param flussi
	 *            flussi in prestazioni da verificare
	 * @throws SegnaleNotHandledException
	 *             se il segnale non e' gestito
	 * @throws PrestazioneNotFoundException
	 *             se la prestazione non esiste
	 */
	public void check(final SafeListMap<String, Prestazione> prestazioni,
			final List<String> codiciPrestazione,
			final List<String> flussi)
			throws SegnaleNotHandledException,
				PrestazioneNotFoundException {

		// Every code is paired with the same flussi list; duplicate codes collapse into one map
		// entry.
		final Map<String, List<String>> mappaPrestazioni = new HashMap<String, List<String>>();
		for (String codicePrestazione : codiciPrestazione) {
			mappaPrestazioni.put(codicePrestazione, flussi);
		}
		this.check(prestazioni, mappaPrestazioni);
	}

	/**
	 * per ogni codice prestazione e flusso verifica se la prestazione e'
	 * presente in tabella PRESTAZIONI e che abbia un segnale associato.
	 * 
	 * @param prestazioni
	 *            lista di prestazioni
	 * @param mappaPrestazioni
	 *            mappa di codice prestazione e flussi
	 * @throws SegnaleNotHandledException
	 *             se il segnale non e' gestito
	 * @throws PrestazioneNotFoundException
	 *             se la prestazione non esiste
	 */
	public void check(final SafeListMap<String, Prestazione> prestazioni, final Map<String, List<String>> mappaPrestazioni)
			throws SegnaleNotHandledException,
				PrestazioneNotFoundException {

		// An empty map or an empty flow list checks nothing and throws nothing.
		for (Map.Entry<String, List<String>> entry : mappaPrestazioni.entrySet()) {
			final String codicePrestazione = entry.getKey();
			for (String flusso : entry.getValue()) {
				final String key = Prestazione.getKey(this.servizio, codicePrestazione, flusso);
				try {
					final List<Prestazione> prestList = prestazioni.get(key);
					// A key that maps to an empty list passes; only prestazioni without a signal
					// fail.
					for (final Prestazione prestazione : prestList) {
						final SegnalePrestazione segnale = prestazione.getSegnale();
						if (segnale == null) {
							throw new SegnaleNotHandledException(prestazione);
						}
					}
				} catch (final DataNotFoundException exc) {
					// Only the key is reported; the message and error code of the original
					// exception are not carried over.
					throw new PrestazioneNotFoundException(key);
				}
			}
		}
	}

	/**
	 * @see StatoPodHandler
	 */
	@Override
	public void setOffset(final int offset) {

		this.offset = offset;
	}
}
