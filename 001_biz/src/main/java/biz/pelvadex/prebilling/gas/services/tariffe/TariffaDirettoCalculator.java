/*
 * Runs the per-contract step of monthly gas prebilling: for a contract and its group's
 * consumptions it optionally computes tariffs, checks that daily consumptions cover the tariff
 * period without gaps and, when they do, writes one effective "rcd" reading through the letstd
 * writer. Each outcome goes to the shared status: consumptions are marked ELABORATO or SOSPESO,
 * with an error and a localized description built through the talk manager. Data, sequence,
 * measure, index and end-date failures are caught and turned into suspensions; of these, only
 * InconsistentOptionException is rethrown, and only with bloccoIndice set. The instance remembers
 * the last PDR and end date written, so contracts must be fed in order for duplicate readings to
 * be skipped.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.InconsistentOptionException;
import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.IncoherentEndDates;
import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.model.ContrattiHelper;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.common.utils.ListWriter;
import biz.pelvadex.prebilling.gas.dao.misure.model.ContrattoGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.Igmg;
import biz.pelvadex.prebilling.gas.dao.misure.model.MisuraGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.PrezzoGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.TipoLettura;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.StrategyHelper;
import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;
import biz.pelvadex.prebilling.gas.services.common.WriteLetstdGasService;
import biz.pelvadex.prebilling.gas.services.tariffe.model.Consumo;
import biz.pelvadex.prebilling.gas.services.tariffe.model.DettaglioGiorno;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;

public class TariffaDirettoCalculator {

	private final int anno;
	private final Month mese;
	private final GasServiceStatus status;
	private final WriteLetstdGasService writer;
	private final GlobalErrorHandler globalErrorHandler;
	private final boolean esportaLetture;
	private final boolean esportaTariffe;
	private final DateFormat dateFormat;
	private final TalkManager talkManager;
	private final boolean bloccoIndice;
	private final MappaPrezziGas mappaPrezziGas;
	private final TariffaCalculator tariffaCalculator;
	private String lastPdr = null;
	/**
	 * Paired with lastPdr: a new reading is written when either the PDR or this end date differs
	 * from the last one written.
	 */
	private Date lastDataFineTariffa = null;

	/*
	 * lastPdr: per evitare di inviare due volte la let diretta dello stesso
	 * pdr nello stesso periodo per due contratti consecutivi uguali
	 */
	public TariffaDirettoCalculator(int anno, Month mese, boolean esportaLetture,
			boolean esportaTariffe, boolean bloccoIndice, MappaPrezziGas mappaPrezziGas,
			GlobalErrorHandler globalErrorHandler, TariffaCalculator tariffaCalculator, DateFormat dateFormat,
			GasServiceStatus status, TalkManager talkManager, WriteLetstdGasService writer) {
		this.anno = anno;
		this.mese = mese;
		this.status = status;
		this.writer = writer;
		this.globalErrorHandler = globalErrorHandler;
		this.esportaLetture = esportaLetture;
		this.esportaTariffe = esportaTariffe;
		this.dateFormat = dateFormat;
		this.talkManager = talkManager;
		this.bloccoIndice = bloccoIndice;
		this.mappaPrezziGas = mappaPrezziGas;
		this.tariffaCalculator = tariffaCalculator;
		// Starting from null makes the first call always write, because codicePdr.equals(null) is
		// false.
		lastPdr = null;
		lastDataFineTariffa = null;
	}

	/**
	 * Returns true only when a reading was written in this call. It returns false when a global
	 * error is active, a daily consumption is missing, the PDR is scivolo, readings are not
	 * exported or the writer is null, the reading repeats the previous one, or one of the caught
	 * errors occurred.
	 */
	public boolean calcolaTariffa(ContrattoGas contratto, ConsumiGruppo consumiGruppo)
			throws InconsistentOptionException {
		final Date dataInizioMese = CalendarTools.getDate(anno, mese, 1);
		final String codicePdr = contratto.getCodice();
		final String azienda = contratto.getReseller();
		boolean exported = false;
		final Date dataInizioTariffa = ContrattiHelper.getInizioTariffa(contratto, anno, mese);
		final Date dataFineTariffa = ContrattiHelper.getFineTariffa(anno, mese, contratto);
		final List<Consumo> consumiComplessivi = consumiGruppo.getConsumiComplessivi(codicePdr, dataInizioTariffa,
				dataFineTariffa);
		final ConsumiMesePdr consumiMesePdr = consumiGruppo.getConsumiPdr(codicePdr);
		final List<? extends Consumo> consumiPdr = consumiMesePdr.getConsumi(dataInizioTariffa, dataFineTariffa);

		// The same total feeds the tariff computation and becomes the value of the written
		// reading.
		final double consumoTotalePdr = AbstractCalcolaTariffeStrategy.getTotale(consumiPdr);
		final DateFormat formatter = CommonHelper.getMeseAnnoDateFormat();
		try {
			// While a global error is active, the contract goes only to the global handler: no
			// tariffs, no check and no consumption result are recorded here.
			if (globalErrorHandler.isActive()) {
				globalErrorHandler.handleGlobalError(codicePdr);
			} else {
				if (esportaTariffe) {
					SafeListMap<String, PrezzoGas> prezziGas = mappaPrezziGas.getPrezziGasMese(anno, mese);
					final List<DettaglioGiorno> dettagli = TariffeGasHelper.buildDettagli(consumiComplessivi);
					boolean multipunto = consumiGruppo.isMultipunto(codicePdr, dataInizioTariffa, dataFineTariffa);
					TariffeContratto tariffeContratto = tariffaCalculator.calcolaTariffe(contratto, multipunto,
							dataFineTariffa, consumoTotalePdr, dettagli, prezziGas, consumiGruppo);
					// Tariffs are always computed when exported, but they are added to the azienda
					// totals only for a non-zero application type.
					if (contratto.getTipoApplicazione() != 0) {
						TariffeGasHelper.addTariffe(status, azienda, tariffeContratto);
					}
				}
				// Null means every day of the tariff period has a consumption; otherwise it is the
				// first missing day, which is reported in the missing.consumi message.
				Date dataMancante = checkConsumi(consumiPdr, anno, mese, contratto);
				if (dataMancante == null) {
					// rcd
					if (writer != null && esportaLetture && !consumiMesePdr.isScivolo()) {
						// Example: two consecutive contracts for PDR X, both ending on the same
						// day, write one reading; a following one ending later writes again. A
						// different PDR in between resets the match. The state is updated before
						// writing.
						if (!codicePdr.equals(lastPdr) || !dataFineTariffa.equals(lastDataFineTariffa)) {
							lastPdr = codicePdr;
							lastDataFineTariffa = dataFineTariffa;
							final ListWriter meseWriter = TariffeGasHelper.getListWriter(TipoLettura.EFFETTIVA,
									azienda, dataInizioMese, status);
							writer.write(meseWriter, contratto, "", dataFineTariffa, consumoTotalePdr, 0, "rcd", false);
							status.count(azienda, "lettura", 1);
							exported = true;
						}
					}
					status.addConsumiResult(consumiPdr, StatoMisure.ELABORATO, ErroreElaborazioneGas.OK, "");
				} else {
					final Sentence sentence = TariffeGasHelper.handleMessage(dateFormat, "missing.consumi", //$NON-NLS-1$
							codicePdr + " / " + azienda, dataMancante, "", //$NON-NLS-1$
							talkManager);
					String descrizione = talkManager.getMessage(sentence);
					status.addConsumiResult(consumiPdr, StatoMisure.SOSPESO, ErroreElaborazioneGas.MISSING_CONSUMI,
							descrizione);
				}
			}
		} catch (DataNotFoundException exc) {
			final ErroreElaborazioneGas errore = StrategyHelper.getErrore(exc);
			final String codice = codicePdr + " / " + azienda;
			final Date date = CalendarTools.getDate(anno, mese, 1);
			final String key = exc.getKey() + " / " + formatter.format(date);
			final String message = exc.getMessage();
			final String descrizione = TariffeGasHelper.handleException(codice, key, message, talkManager);
			status.addConsumiResult(consumiPdr, StatoMisure.SOSPESO, errore, descrizione);
		} catch (InvalidSequenceException exc) {
			final PrebillingError errore = exc.getErrore();
			final String descrizione = TariffeGasHelper.handleException(dateFormat, exc, talkManager);
			status.addConsumiResult(consumiPdr, StatoMisure.SOSPESO, errore, descrizione);
		} catch (MissingMisuraException | InvalidInpcsException exc) {
			final PrebillingError errore = exc.getErrore();
			final String descrizione = TariffeGasHelper.handleException(dateFormat, exc, talkManager);
			status.addConsumiResult(consumiPdr, StatoMisure.SOSPESO, errore, descrizione);
		} catch (InconsistentOptionException exc) {
			// la descrizione è l'ultimo messaggio registrato
			final PrebillingError errore = exc.getErrore();
			// Relies on the code that threw having registered at least one sentence; the newest
			// one is reused as the description without flushing the queue.
			final List<Sentence> sentences = talkManager.getSentencesNoFlush();
			final Sentence sentence = sentences.get(sentences.size() - 1);
			final String descrizione = talkManager.getMessage(sentence);
			status.addConsumiResult(consumiPdr, StatoMisure.SOSPESO, errore, descrizione);
			if (bloccoIndice) { // con bloccoIndice l'elaborazione si interrompe
				throw exc;
			}
		} catch (IncoherentEndDates exc) {
			// sospende solo le misure di questo punto
			final Date date = exc.getDate();
			final String periodo = formatter.format(date);
			final ErroreElaborazioneGas errore = ErroreElaborazioneGas.INCOHERENT_ENDDATES;
			final Message sentence = new Message("tariffe", errore.getMessage());
			sentence.addParam(codicePdr + "/" + azienda);
			sentence.addParam(periodo);
			talkManager.addSentence(sentence);
			final String descrizione = talkManager.getMessage(sentence);
			// Unlike the other handlers, this marks the raw measures, together with the tariff end
			// date, and the Igmg records, not the consumptions.
			List<MisuraGas> misure = consumiMesePdr.getMisure();
			status.addMisureResult(misure, dataFineTariffa, StatoMisure.SOSPESO, errore, descrizione);
			List<Igmg> igmg = consumiMesePdr.getIgmg();
			status.addIgmgResult(igmg, StatoMisure.SOSPESO, errore, descrizione);
		}
		return exported;
	}

	/**
	 * Walks the consumptions in list order, expecting one per day from the tariff start to the
	 * tariff end, so the list must be sorted by date. Example with a period from the 1st to the
	 * 3rd: consumptions on the 1st, 2nd and 4th move the expected day to the 3rd, then the 4th
	 * breaks the loop and the 3rd is returned. An empty list returns the start date. If the list
	 * ends early, the next unmatched day is returned.
	 */
	private static Date checkConsumi(List<? extends Consumo> consumi, int anno, Month mese, ContrattoGas contratto) {
		Date dataInizio = ContrattiHelper.getInizioTariffa(contratto, anno, mese);
		Date dataFine = ContrattiHelper.getFineTariffa(anno, mese, contratto);
		Date expected = dataInizio;
		for (Consumo consumo : consumi) {
			Date dataMisura = consumo.getDataMisura();
			// Earlier dates, including a repeat of a day already matched, are ignored and do not
			// count as gaps.
			if (dataMisura.before(expected)) {
				continue;
			}
			if (dataMisura.equals(expected)) {
				// Matching the end date is the only way to return null.
				if (expected.equals(dataFine)) {
					// equals, allora finito, tutto bene
					expected = null;
					break;
				}
				expected = CalendarTools.nextDay(expected);
				continue;
			}
			// A date later than the expected one means the expected day has no consumption.
			break; // manca il consumo del giorno expected
		}
		return expected;
	}

}
