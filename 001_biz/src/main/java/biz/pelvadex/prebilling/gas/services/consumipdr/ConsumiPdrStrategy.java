/*
 * Computes gas consumption for one pdr over a measure-date window and writes it to a newly created
 * per-run table. execute loads monthly, periodic and voltura measures, their correction lists, and
 * the Igmg records. It merges each stream with its corrections through rettificaMisure, then
 * merges the three results into one date-ordered list. If every merged measure's publication date
 * lies within [minDataPub, maxDataPub], consumption is computed between consecutive readings
 * starting from a reference reading; otherwise each measure gets zero. Computation errors become
 * TalkManager messages instead of propagating.
 */
package biz.pelvadex.prebilling.gas.services.consumipdr;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.model.Igmg;
import biz.pelvadex.prebilling.gas.dao.misure.model.MisuraGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.NoConverterException;
import biz.pelvadex.prebilling.gas.dao.misure.model.TipoLettura;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.GasServiceStrategy;
import biz.pelvadex.prebilling.gas.services.checkconsumi.ConsumiGruppoService;
import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;
import biz.pelvadex.prebilling.gas.services.tariffe.CoeffCorrChangedException;
import biz.pelvadex.prebilling.gas.services.tariffe.CounterChangedException;
import biz.pelvadex.prebilling.gas.services.tariffe.GiroContatoreSpurioException;
import biz.pelvadex.prebilling.gas.services.tariffe.MissingMisuraException;
import biz.pelvadex.prebilling.gas.services.tariffe.TariffeGasHelper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.StructuresHelper;
import org.lanbenex.pelvadex.structures.TappoIterator;
import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;
import org.javatuples.Pair;

public class ConsumiPdrStrategy implements GasServiceStrategy {

	/**
	 * Passed to getConsumoComplessivo for both the MIS and CONV calculations.
	 */
	private static final int NUM_CIFRE = 6;

	private final String codicePdr;

	private final Date minDataMis;
	private final Date maxDataMis;

	private final Date minDataPub;
	private final Date maxDataPub;

	private final MisureGasDao misureGasDao;

	private final TalkManager talkManager;
	private final PrebillingGasConfiguration configuration;

	private final boolean forceSopraSoglia;

	/**
	 * Used only when reporting MissingMisuraException and GiroContatoreSpurioException through
	 * TariffeGasHelper.
	 */
	private final DateFormat dateFormat;

	public ConsumiPdrStrategy(final String codicePdr, final Date minDataMis,
			final Date maxDataMis, final Date minDataPub, final Date maxDataPub,
			final boolean forceSopraSoglia, final MisureGasDao misureGasDao,
			final TalkManager talkManager,
			final PrebillingGasConfiguration configuration) {
		this.codicePdr = codicePdr;
		this.minDataMis = minDataMis;
		this.maxDataMis = maxDataMis;
		this.minDataPub = minDataPub;
		this.maxDataPub = maxDataPub;
		this.forceSopraSoglia = forceSopraSoglia;

		this.dateFormat = CommonHelper.getStandardDateFormat();
		this.misureGasDao = misureGasDao;
		this.talkManager = talkManager;
		this.configuration = configuration;
	}

	@Override
	public boolean execute(final GasServiceStatus status) {
		// Every DAO list is bounded by the same pdr and the same [minDataMis, maxDataMis] window.
		final List<Igmg> igmg = this.misureGasDao.getIgmg(this.codicePdr, this.minDataMis, this.maxDataMis);
		final List<MisuraGas> misureMensili = this.misureGasDao
				.getMisureMensili(this.codicePdr, this.minDataMis,
						this.maxDataMis, this.talkManager);
		final List<MisuraGas> misureRettificaMensili = this.misureGasDao
				.getMisureRettificaMensili(this.codicePdr, this.minDataMis,
						this.maxDataMis, this.talkManager);
		final List<MisuraGas> misurePeriodiche = this.misureGasDao
				.getMisurePeriodiche(this.codicePdr, this.minDataMis,
						this.maxDataMis, this.talkManager);
		final List<MisuraGas> misureRettificaPeriodiche = this.misureGasDao
				.getMisureRettificaPeriodiche(this.codicePdr, this.minDataMis,
						this.maxDataMis, this.talkManager);
		final List<MisuraGas> misureVoltura = this.misureGasDao
				.getMisureVoltura(this.codicePdr, this.minDataMis,
						this.maxDataMis, this.talkManager);
		final List<MisuraGas> misureRettificaVoltura = this.misureGasDao
				.getMisureRettificaVoltura(this.codicePdr, this.minDataMis,
						this.maxDataMis, this.talkManager);
		// Corrections are merged into each stream before the streams are combined. Each list must
		// be ascending by measure date, which rettificaMisure needs.
		final List<MisuraGas> misureMensiliRettificate = ConsumiPdrStrategy.rettificaMisure(
				misureMensili, misureRettificaMensili);
		final List<MisuraGas> misurePeriodicheRettificate = ConsumiPdrStrategy.rettificaMisure(
				misurePeriodiche, misureRettificaPeriodiche);
		final List<MisuraGas> misureVolturaRettificate = ConsumiPdrStrategy.rettificaMisure(
				misureVoltura, misureRettificaVoltura);
		List<MisuraGas> misure = ConsumiPdrStrategy.rettificaMisure(misureMensiliRettificate,
				misurePeriodicheRettificate);
		misure = ConsumiPdrStrategy.rettificaMisure(misure, misureVolturaRettificate);
		try {
			final List<MisuraConsumoPdr> misureConsumo;
			if (checkComputeConsumi(misure)) {
				// A missing reference throws MissingMisuraException, caught below, so nothing is
				// exported and no table is created.
				final MisuraGas misuraRiferimento = getMisuraRiferimento();
				misureConsumo = getConsumiIndiretto(misuraRiferimento, misure, igmg);
			}
			else {
				misureConsumo = fillConsumi(misure);
			}
			// getConsumiIndiretto returns null after reporting one of its exceptions, which skips
			// the export. An empty list still creates an empty table.
			if (misureConsumo != null) {
				exportMisure(misureConsumo, status);
			}
		}
		catch (final MissingMisuraException exc) {
			TariffeGasHelper.handleException(this.dateFormat, exc,
					this.talkManager);
		}
		// Returns true whether the computation succeeded or only produced messages.
		return true;
	}

	/**
	 * Used when a publication date is out of range: each measure is wrapped with 0.0 for both MIS
	 * and CONV consumption.
	 */
	private static List<MisuraConsumoPdr> fillConsumi(
			final List<MisuraGas> misure) {
		final KeyExtractor<MisuraConsumoPdr, MisuraGas> extractor = (misura) ->
				new MisuraConsumoPdr(misura, 0.0, 0.0);
		return StructuresHelper.buildList(misure, extractor);
	}

	/**
	 * Combines four DAO lookups at minDataMis pairwise with updateMisuraRiferimento: the monthly
	 * with its correction, the periodic with its correction, then those two results. A null final
	 * result throws MissingMisuraException with MISSING_REFERENCE_MISURA.
	 */
	private MisuraGas getMisuraRiferimento() throws MissingMisuraException {
		MisuraGas misuraMensileRiferimento = this.misureGasDao
				.getMisuraMensileRiferimento(this.codicePdr, this.minDataMis,
						this.talkManager);
		final MisuraGas misuraRettificaMensileRiferimento = this.misureGasDao
				.getMisuraRettificaMensileRiferimento(this.codicePdr,
						this.minDataMis, this.talkManager);
		MisuraGas misuraPeriodicaRiferimento = this.misureGasDao
				.getMisuraPeriodicaRiferimento(this.codicePdr,
						this.minDataMis, this.talkManager);
		final MisuraGas misuraRettificaRiferimento = this.misureGasDao
				.getMisuraRettificaRiferimento(this.codicePdr, this.minDataMis,
						this.talkManager);
		misuraMensileRiferimento = TariffeGasHelper.updateMisuraRiferimento(
				misuraMensileRiferimento, misuraRettificaMensileRiferimento);
		misuraPeriodicaRiferimento = TariffeGasHelper.updateMisuraRiferimento(
				misuraPeriodicaRiferimento, misuraRettificaRiferimento);
		final MisuraGas misuraRiferimento = TariffeGasHelper.updateMisuraRiferimento(
				misuraMensileRiferimento, misuraPeriodicaRiferimento);
		if (misuraRiferimento == null) {
			throw new MissingMisuraException(
					ErroreElaborazioneGas.MISSING_REFERENCE_MISURA, "",
					this.codicePdr, this.minDataMis);
		}
		return misuraRiferimento;
	}

	/**
	 * Merges two ascending lists by measure date. TappoIterator yields the sentinel once a list is
	 * exhausted, and its end-of-time date sorts after every real measure. Within one list, only
	 * the last entry for a given date survives, because a candidate is added only when the next
	 * date is strictly later. Across lists, an equal date keeps the correction. Example: measures
	 * dated 1, 3, 3 and corrections dated 3, 5 give 1, correction 3, correction 5.
	 */
	private static List<MisuraGas> rettificaMisure(
			final List<MisuraGas> misurePeriodiche,
			final List<MisuraGas> misureRettifica) {
		final List<MisuraGas> misureRettificate = new ArrayList<MisuraGas>();

		final Date endOfTime = CalendarTools.getEndOfTime();
		final MisuraGas tappo = new MisuraGas(null, "tappo", null, endOfTime,
				TipoLettura.EFFETTIVA, null, null, 0.0, 0.0, 0.0, null, null,
				null, null, "tappo", null, null, null);
		final Iterator<MisuraGas> pIterator = new TappoIterator<MisuraGas>(misurePeriodiche.iterator(), tappo);
		final Iterator<MisuraGas> rIterator = new TappoIterator<MisuraGas>(misureRettifica.iterator(), tappo);
		MisuraGas misura = pIterator.next();
		MisuraGas rettifica = rIterator.next();
		// Stops only when both sides have reached the sentinel, so every real element on either
		// side is considered.
		while (misura != tappo || rettifica != tappo) {
			final Date dataMisura = misura.getDataMisura();
			final Date dataRettifica = rettifica.getDataMisura();
			if (dataMisura.before(dataRettifica)) {
				final MisuraGas candidate = misura;
				misura = pIterator.next();
				// When the next element is the sentinel, the end-of-time date lets the last real
				// measure through.
				if (dataMisura.before(misura.getDataMisura())) {
					misureRettificate.add(candidate);
				}
			}
			else if (dataMisura.after(dataRettifica)) {
				final MisuraGas candidate = rettifica;
				rettifica = rIterator.next();
				if (dataRettifica.before(rettifica.getDataMisura())) {
					misureRettificate.add(candidate);
				}
			}
			else {
				//A parita' di data misura si scarta la misura
				//e si tiene la rettifica
				misura = pIterator.next();
			}
		}
		return misureRettificate;
	}

	/**
	 * Turns the four checked exceptions of the computing overload into "tariffe" Messages keyed by
	 * the exception message. It returns null for any of them, which makes execute skip the export.
	 */
	private List<MisuraConsumoPdr> getConsumiIndiretto(final MisuraGas misuraRiferimento,
			final List<MisuraGas> misure, final List<Igmg> igmg) {
		List<MisuraConsumoPdr> misureConsumo = null;
		try {
			misureConsumo = getConsumiIndiretto(misure, misuraRiferimento, igmg);
		}
		catch (final CounterChangedException exc) {
			final String message = exc.getMessage();
			final Sentence sentence = new Message("tariffe", message);
			// The first parameter is "pdr / riferimento"; the CoeffCorrChangedException branch
			// uses the exception's key instead of the pdr.
			sentence.addParam(new StringBuilder(String.valueOf(this.codicePdr)).append(" / ").append(
					exc.getRiferimento()).toString());
			sentence.addParam(exc.getMatrMisOld());
			sentence.addParam(exc.getMatrMisNew());
			final DateFormat shortDateFormat = CommonHelper.getShortDateFormat();
			sentence.addParam(shortDateFormat.format(exc.getData()));
			sentence.addParam(exc.getFlusso());
			this.talkManager.addSentence(sentence);
		}
		catch (final GiroContatoreSpurioException exc) {
			TariffeGasHelper.handleException(this.dateFormat, exc, this.talkManager);
		}
		catch (final CoeffCorrChangedException exc) {
			final String message = exc.getMessage();
			final Sentence sentence = new Message("tariffe", message);
			sentence.addParam(new StringBuilder(String.valueOf(exc.getKey()))
					.append(" / ").append(exc.getRiferimento()).toString());
			final double preCoeff = exc.getPreCoeff();
			final double postCoeff = exc.getPostCoeff();
			final Date preData = exc.getPreData();
			final Date postData = exc.getData();
			sentence.addParam(String.valueOf(preCoeff));
			final DateFormat shortDateFormat = CommonHelper.getShortDateFormat();
			sentence.addParam(shortDateFormat.format(preData));
			sentence.addParam(String.valueOf(postCoeff));
			sentence.addParam(shortDateFormat.format(postData));
			this.talkManager.addSentence(sentence);
		}
		catch (final NoConverterException exc) {
			final String message = exc.getMessage();
			final String key = exc.getKey();
			final Sentence sentence = new Message("tariffe", message);
			sentence.addParam(key);
			this.talkManager.addSentence(sentence);
		}
		return misureConsumo;
	}

	/**
	 * Walks the merged measures with prevMisura starting at the reference. Measures not strictly
	 * after the previous accepted one are skipped, including those on or before the reference
	 * date. The Igmg list advances in step, and after its sentinel every measure goes through
	 * handleMisura. Only one Igmg is consumed per measure. Example: reference 1 Jan, measures 1
	 * Feb and 1 Mar, one Igmg on 15 Feb gives ref→Feb, Feb→Igmg pre, and Igmg post→Mar.
	 */
	private List<MisuraConsumoPdr> getConsumiIndiretto(final List<MisuraGas> misure,
			final MisuraGas misuraRiferimento, final List<Igmg> igmgUtente)
			throws CounterChangedException, CoeffCorrChangedException,
			NoConverterException, GiroContatoreSpurioException {
		final List<MisuraConsumoPdr> misureConsumo = new ArrayList<MisuraConsumoPdr>();
		MisuraGas prevMisura = misuraRiferimento;
		final Date endOfTime = CalendarTools.getEndOfTime();
		final Igmg tappo = new Igmg(null, null, null, endOfTime, null, null,
				0.0, 0.0, 0.0, null, null, 0.0, 0.0, 0.0, null, null, null, null, null,
				null, null, null, null);
		final Iterator<Igmg> igmgIterator = igmgUtente.iterator();
		final Iterator<Igmg> iterator = new TappoIterator<Igmg>(igmgIterator, tappo);
		Igmg igmg = iterator.next();
		for (final MisuraGas misura : misure) {
			final Date dataPrevMisura = prevMisura.getDataMisura();
			final Date dataMisura = misura.getDataMisura();
			final Date dataIgmg = igmg.getDataMisura();
			if (dataMisura.after(dataPrevMisura)) {
				// A measure dated on or after the pending Igmg splits its interval around that
				// Igmg instead.
				if (dataMisura.before(dataIgmg)) {
					final MisuraConsumoPdr misuraConsumo = handleMisura(
							prevMisura, misura);
					misureConsumo.add(misuraConsumo);
				}
				else {
					final Pair<MisuraConsumoPdr, MisuraConsumoPdr> results = handleIgmg(
							prevMisura, igmg, misura);
					misureConsumo.add(results.getValue0());
					misureConsumo.add(results.getValue1());
					igmg = iterator.next();
				}
				prevMisura = misura;
			}
		}
		return misureConsumo;
	}

	/**
	 * Runs getConsumoComplessivo twice between the same two readings, once with MIS_HANDLER and
	 * once with CONV_HANDLER, keeping only the first Pair value each time. The azienda and the
	 * resulting record both come from the later reading.
	 */
	private MisuraConsumoPdr handleMisura(final MisuraGas prevMisura,
			final MisuraGas misura) throws CounterChangedException,
			CoeffCorrChangedException, NoConverterException,
			GiroContatoreSpurioException {
		final String azienda = misura.getAzienda();
		final double consumoMis = ConsumiGruppoService
				.getConsumoComplessivo(this.codicePdr, azienda, prevMisura,
						misura, ConsumiPdrStrategy.NUM_CIFRE,
						ConsumiGruppoService.MIS_HANDLER, this.forceSopraSoglia,
						this.dateFormat, this.talkManager, this.configuration)
				.getValue0();
		final double consumoConv = ConsumiGruppoService
				.getConsumoComplessivo(this.codicePdr, azienda, prevMisura,
						misura, ConsumiPdrStrategy.NUM_CIFRE,
						ConsumiGruppoService.CONV_HANDLER, this.forceSopraSoglia,
						this.dateFormat, this.talkManager, this.configuration)
				.getValue0();
		return new MisuraConsumoPdr(misura, consumoMis, consumoConv);
	}

	/**
	 * The interval is split into prevMisura→pre and post→misura; no consumption is computed
	 * between the Igmg pre and post readings themselves.
	 */
	private Pair<MisuraConsumoPdr, MisuraConsumoPdr> handleIgmg(
			final MisuraGas prevMisura, final Igmg igmg,
			final MisuraGas misura) throws CounterChangedException,
			CoeffCorrChangedException, NoConverterException,
			GiroContatoreSpurioException {
		final MisuraGas misuraPre = igmg.getMisuraPre();
		final MisuraConsumoPdr misuraConsumoPre = handleMisura(prevMisura,
				misuraPre);
		final MisuraGas misuraPost = igmg.getMisuraPost();
		final MisuraConsumoPdr misuraConsumoPost = handleMisura(misuraPost,
				misura);
		return new Pair<MisuraConsumoPdr, MisuraConsumoPdr>(misuraConsumoPre,
				misuraConsumoPost);
	}

	private void exportMisure(final List<MisuraConsumoPdr> misureConsumo,
			final GasServiceStatus status) {
		String idEsecuzione = status.getIdEsecuzione();
		// Every occurrence of the prefix is removed before the id is used to create the table,
		// together with the pdr and today's date.
		idEsecuzione = idEsecuzione.replace("prebillinggas-", "");
		final Date toDay = this.configuration.getToDay();
		final String tableName = this.misureGasDao.createConsumiTable(
				this.codicePdr, idEsecuzione, toDay);
		final Logger logger = status.getLogger();
		logger.info(new StringBuilder("creata tabella ").append(tableName)
				.toString());
		// Rows are inserted one by one in list order, each stamped with the same toDay used to
		// create the table.
		for (final MisuraConsumoPdr misuraConsumo : misureConsumo) {
			this.misureGasDao.insertConsumoPdr(misuraConsumo, tableName, toDay);
		}
	}
	
	
	/**
	 * Returns true for an empty list. It returns false at the first measure whose publication date
	 * falls strictly outside the bounds; dates equal to a bound count as inside.
	 */
	private boolean checkComputeConsumi(List<MisuraGas> misure) {
		boolean ok = true;
		for (MisuraGas misura : misure) {
			Date dataPubblicazione = misura.getDataPubblicazione();
			if (dataPubblicazione.before(minDataPub)
					|| dataPubblicazione.after(maxDataPub)) {
				ok = false;
				break;
			}
		}
		return ok;
	}
	
}
