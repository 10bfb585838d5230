/*
 * Handles one measurement (Mno) for a prestazione. executeMno optionally checks the POD state,
 * passes the Mno and a reading dated the day before the service date to the overridable hooks, and
 * then routes the D65. With no configured destination it exports a D65 XML at once; otherwise it
 * stores the D65 in a map grouped by reseller and prestazione, which exportD65Csv writes later.
 * State-check or missing-data exceptions become a suspended MnoResult with a localized message.
 * Callers must pass the same noCrmMap to every executeMno call and then to exportD65Csv.
 */
package biz.pelvadex.prebilling.services;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.attivazioni.D65PrestazioniCsvService;
import biz.pelvadex.prebilling.services.common.AbstractD65CsvService;
import biz.pelvadex.prebilling.services.common.D65CrmService;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodChecker;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodInvalidoException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodObsoletoException;
import biz.pelvadex.prebilling.services.letture.MisuraMno;
import biz.pelvadex.prebilling.services.switched.SnfD65;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.BasicListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public abstract class AbstractPrestazioniStrategy implements ServiceStrategy {

	/**
	 * Digit-count keys added to D65CrmService.BANNED_D65 to form the excluded-key set passed to
	 * every D65CrmService. The static block runs after both fields are initialized because it
	 * follows them.
	 */
	private static final Collection<? extends String> NCIFRE = Arrays.asList(
			"cifreatt", "cifrerea", "cifrepot");
	private static final Set<String> BANNED = new HashSet<String>(
			D65CrmService.BANNED_D65);

	static {
		BANNED.addAll(NCIFRE);
	}

	protected final Funzionalita funzionalita;
	protected final AbstractMnoStatoPodHandler statoPodHandler;
	protected final TalkManager talkManager;
	private final StatoPodChecker<Mno> checker;
	private final PrebillingConfiguration configuration;

	public AbstractPrestazioniStrategy(final Funzionalita funzionalita,
			final AbstractMnoStatoPodHandler statoPodHandler,
			final StatoPodChecker<Mno> checker,
			final PrebillingConfiguration configuration,
			final TalkManager talkManager) {
		this.funzionalita = funzionalita;
		this.statoPodHandler = statoPodHandler;
		this.checker = checker;
		this.configuration = configuration;
		this.talkManager = talkManager;
	}

	protected abstract void addMnoElaborato(final Mno mno,
			final StatusTransaction transaction);

	/**
	 * Returns true after a successful export and also after recording a suspended result. It
	 * returns false only when the XML export reports failure. Exceptions from getDestinazione are
	 * thrown outside the try and propagate to the caller.
	 */
	protected boolean executeMno(final Mno mno, final PraticaVolo piv,
			boolean handleStato, final Map<String, ListMap<String, ExtD65>> noCrmMap,
			final ServiceStatus status) throws DataNotFoundException {
		final String codiceReseller = piv.getCodiceReseller();
		final String destinazione = this.getDestinazione(mno, piv, status);
		// With no configured destination, the D65 goes through the XML path and the transaction is
		// keyed "middleware"; otherwise it is keyed by reseller.
		final String crmKey = (destinazione == null) ? "middleware"
				: codiceReseller;
		StatusTransaction transaction = new StatusTransaction(crmKey, status,
				this.configuration);
		boolean ok = false;
		try {
			final String codicePrestazione = piv.getCodicePrestazione();
			if (handleStato) {
				final String codPratAtt = piv.getCodPratAtt();
				this.handleStatoPod(mno, codicePrestazione, codPratAtt,
						transaction);
			}
			addMnoElaborato(mno, transaction);
			// Dates the reading the day before the service date; for example, a service on the 1st
			// gives a reading on the last day of the previous month.
			Date fixDataMisura = CalendarTools.previousDay(mno
					.getDataPrestazione());
			this.addLettura(transaction, new MisuraMno(null, mno, fixDataMisura));
			if (destinazione == null) {
				ok = this.exportD65Xml(mno, piv, transaction);
			} else {
				SnfD65 snfD65 = buildD65(mno, piv);
				// Creates the per-reseller map on first use. D65s for the same reseller and
				// prestazione collect in one list, which becomes one CSV file.
				ListMap<String, ExtD65> resellerMap = noCrmMap.get(crmKey);
				if (resellerMap == null) {
					resellerMap = new BasicListMap<String, ExtD65>();
					noCrmMap.put(crmKey, resellerMap);
				}
				ExtD65 extD65 = new ExtD65(destinazione, snfD65);
				resellerMap.add(codicePrestazione, extD65);
				ok = true;
			}
			// Reached only when every step above succeeded; a caught exception skips the commit.
			transaction.commit("");
		} catch (StatoPodInvalidoException | StatoPodObsoletoException
				| PraticaAnnullataException | DataNotFoundException exc) {
			ErroriElaborazione errore = StrategyHelper
					.getErroreElaborazione(exc);
			String message = errore.getMessage();
			Sentence sentence = new Message(this.funzionalita.name(), message);
			sentence.setParams(exc.getParams());
			this.talkManager.addSentence(sentence);
			String descrizione = this.talkManager.getMessage(sentence);
			MnoResult result = new MnoResult(mno, errore,
					descrizione);
			status.addPnoSospeso(result);
			// Counts a suspended Mno as handled rather than failed.
			ok = true;
		}
		return ok;
	}
	
	protected void addLettura(StatusTransaction transaction, MisuraMno misuraMno) {
		transaction.addLettura(misuraMno);
	}

	private String getDestinazione(final Mno mno, final PraticaVolo piv,
			final ServiceStatus status) throws DataNotFoundException {
		// Strips "2G" from the flow code, so "PDO2G" is looked up in the destination configuration
		// as "PDO".
		final String flusso = mno.getCodiceFlusso().replace("2G", "");
		final String codicePrestazione = piv.getCodicePrestazione();
		final String azienda = piv.getCodiceReseller();
		return StrategyHelper.getDestinazione(this.configuration, flusso,
				azienda, codicePrestazione, status);
	}

	private void handleStatoPod(final Mno mno, final String prestazione,
			final String codPratAtt, final StatusTransaction transaction)
			throws StatoPodInvalidoException, StatoPodObsoletoException,
			PraticaAnnullataException, DataNotFoundException {
		statoPodHandler.handleStato(mno, prestazione, codPratAtt, transaction,
				this.checker);
	}

	/**
	 * Copies Mno and pratica data into an Snf with the fixed values "65" and
	 * "misure_pod_non_orari"; the pratica code comes from getCodPratAtt.
	 */
	private static SnfD65 buildD65(final Mno mno, final PraticaVolo piv) {
		final String codicePratica = piv.getCodPratAtt();
		final String id = mno.getFirstId();
		final String codicePod = mno.getCodicePod();
		final String pivaUtente = mno.getPivaUtente();
		final String pivaDistributore = mno.getPivaDistributore();
		final String codContrDisp = mno.getCodContrDisp();
		final Date dataPrestazione = mno.getDataPrestazione();
		final String cdaziend = mno.getCdaziend();
		final String nomeFile = mno.getNomeFile();
		final Map<String, Map<String, String>> datiPod = mno.getDatiPod();
		String codicePrestazione = piv.getCodicePrestazione();
		return new Snf(id, codicePrestazione, codicePod, pivaUtente,
				pivaDistributore, codContrDisp, dataPrestazione, codicePratica,
				cdaziend, nomeFile, datiPod, "65", "misure_pod_non_orari");
	}

	private boolean exportD65Xml(final Mno mno, final PraticaVolo piv,
			final StatusTransaction transaction) {
		final String codicePod = mno.getCodicePod();
		final D65CrmService service = new D65CrmService(funzionalita,
				this.configuration, this.talkManager, BANNED);
		final List<SnfD65> toExport = new ArrayList<SnfD65>();
		SnfD65 snfD65 = buildD65(mno, piv);
		toExport.add(snfD65);
		final String codicePrestazione = piv.getCodicePrestazione();
		// Lowercases the prestazione code; for example, "AB1" gives the prefix "ab1-pod".
		String prefix = codicePrestazione.toLowerCase() + "-pod";
		return service.export(toExport, prefix, codicePod, codicePrestazione, false, transaction);
	}

	/**
	 * Writes one CSV per reseller and prestazione into that reseller's temporary import folder for
	 * the current execution id.
	 */
	protected void exportD65Csv(Map<String, ListMap<String, ExtD65>> noCrmMap,
			ServiceStatus status) {
		for (Entry<String, ListMap<String, ExtD65>> entry : noCrmMap.entrySet()) {
			final String azienda = entry.getKey();
			final ListMap<String, ExtD65> noCrmSnf = entry.getValue();
			for (Entry<String, List<ExtD65>> prestazioneEntry : noCrmSnf.entrySet()) {
				final String prestazione = prestazioneEntry.getKey();
				final AbstractD65CsvService d65CsvService = this
						.getCsvService(prestazione);
				// The timestamp is taken per file, so files written in the same run can carry
				// different times in their names.
				final String timestamp = CommonHelper.getTimestampFormat()
						.format(new Date());
				final String fileName = prestazione + "-D65-" + azienda + "-"
						+ timestamp + ".csv";
				final String idEsecuzione = status.getIdEsecuzione();
				final List<ExtD65> extD65 = prestazioneEntry.getValue();
				// The first entry's destination picks the folder for the whole group.
				String destinazione = extD65.get(0).getDestinazione();
				final File folder = ConfigurationHelper
						.getResellerTmpImportFolder(this.configuration,
								idEsecuzione, azienda, this.funzionalita, destinazione);
				final File file = new File(folder, fileName);
				d65CsvService.export(azienda, extD65, file, status);
			}
		}		
	}
	
	/**
	 * Creates a new CSV service for each prestazione code.
	 */
	private AbstractD65CsvService getCsvService(final String prestazione) {
		return new D65PrestazioniCsvService(prestazione, this.configuration,
				this.talkManager);
	}
}
