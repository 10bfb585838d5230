/*
 * Rebuilds the days missing from a month's quarter-hour curve (RilMese) by spreading the energy
 * measured between two meter readings over the gap. fixMissingDays walks the curve for gaps and
 * for a missing tail, then has buildMissingDays gather readings from MisureDao and delegate to the
 * overload that walks meter removal and install events (mnoList) to split the gap into segments.
 * Each segment's per-band consumption goes through TariffeHelper's profile and bands into quarter
 * values, is wrapped as RICOSTRUITO days, and is inserted in date order. The getXxxFasce methods
 * total a day's quarters per time band.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.InvalidCurvaRilevazioniException;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Lettura;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.misure.RilQuarto;
import biz.pelvadex.prebilling.model.misure.RilQuartoType;
import biz.pelvadex.prebilling.services.CalendarNotFoundException;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.tariffe.Destinatari;
import biz.pelvadex.prebilling.services.tariffe.InvalidSegnantiException;
import biz.pelvadex.prebilling.services.tariffe.LetturaSegnanti;
import biz.pelvadex.prebilling.services.tariffe.RoundingException;
import biz.pelvadex.prebilling.services.tariffe.SmisException;
import biz.pelvadex.prebilling.services.tariffe.TariffeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.structures.TappoIterator;

public class ConsumiHelper {
	/**
	 * Measure states used for every getPdo2GRDaA query in this class.
	 */
	private static final Iterable<StatoMisure> STATI_PDO2GR = Arrays
			.asList(new StatoMisure[] { StatoMisure.VALIDATO, StatoMisure.SOSPESO, StatoMisure.ESCLUSO,
					StatoMisure.ELABORATO });
	/**
	 * Sentinel measure used to end the iterators in findFirst; its date is the loop's end bound.
	 */
	private static final Mno TAPPO = TariffeHelper.buildMnoTappo();

	/**
	 * Merges a period's K with a new one: a new 0 keeps the old value, an old 0 or an equal value
	 * takes the new one, and any other clash gives -1. Example: (0, 2) gives 2, (2, 2) gives 2,
	 * (2, 3) gives -1, (3, 0) gives 3.
	 */
	public static double updateK(double kComplessivo, double kNuovo) {
		return kNuovo == 0d ? kComplessivo
				: (kComplessivo == 0d || kComplessivo == kNuovo) ? kNuovo : -1;
	}

	/**
	 * The -1 from updateK selects the variation text; any other k is printed as KA, KR and KP
	 * alike.
	 */
	public static String getKMessage(double k) {
		return (k == -1) ? " (variazione coeff. K nel periodo di osservazione)"
				: new StringBuilder(" (KA=").append(k).append(" KR=").append(k).append(" KP=").append(k)
						.append(")").toString();
	}

	public static RilQuarto createRilQuarto(int index, double attiva, double kA, RilQuartoType type) {
		// Only index, active energy, kA and type are set; the other quarter values stay null.
		return new RilQuarto(index, null, null, attiva, null, null, null, kA, type);
	}

	public static void fixMissingDays(RilMese rilMese,
			String codicePod,
			Date inizioConsumi,
			Date fineConsumi,
			String pivaDistr,
			String codComIst,
			String codiceOfferta,
			List<Mno> mnoList,
			Date dataLetPre,
			int annoRif,
			Month meseRif,
			ServiceStatus status,
			Destinatari destinatari,
			MisureDao misureDao,
			PrebillingConfiguration configuration,
			boolean excludeStimatoFineConsumi)
			throws DataNotFoundException, RoundingException, CalendarNotFoundException, SmisException,
			InvalidSegnantiException, InvalidCurvaRilevazioniException {

		// Last day seen before a gap; it is the reading date from which a gap's consumption is
		// rebuilt.
		Date dateBefore = null;
		Date expectedDate = inizioConsumi;
		List<RilGiorno> missingDays = new ArrayList<>();
		RilGiorno rilGiorno;

		for (Iterator<RilGiorno> iterator = rilMese.iterator(); iterator.hasNext();) {
			rilGiorno = iterator.next();

			Date date = rilGiorno.getDate();

			// Days that follow on from expectedDate only advance it; a day after a hole triggers
			// reconstruction of the hole.
			if (date.equals(expectedDate)) {
				expectedDate = CalendarTools.nextDay(expectedDate);
			} else if (!date.before(inizioConsumi)) {
				// A gap right at inizioConsumi has no earlier day in the curve, so the day before
				// expectedDate is used as the starting reading date.
				dateBefore = dateBefore == null ? CalendarTools.previousDay(expectedDate) : dateBefore;
				// The known consumption of the day after the gap is passed so it can be taken off
				// the closing reading.
				double[] consumiAfter = getConsumiAttivaFasce(rilGiorno,
						codicePod,
						codiceOfferta,
						status);
				List<RilGiorno> newMissingDays = buildMissingDays(codicePod, dateBefore, date,
						consumiAfter, null,
						pivaDistr,
						codComIst,
						mnoList,
						dataLetPre,
						misureDao,
						destinatari,
						status,
						configuration);
				missingDays.addAll(newMissingDays);
				// Gap days were rebuilt up to the day before date, so the next expected day
				// follows date itself.
				expectedDate = CalendarTools.nextDay(date);
			}

			// Days on or after fineConsumi end the scan.
			if (!date.before(fineConsumi)) {
				break;
			}

			dateBefore = date;
		}

		// expectedDate not past fineConsumi means the curve ends early, so the tail is rebuilt up
		// to the next measure found after it.
		if (!expectedDate.after(fineConsumi)) {
			Date fineMeseRif = CalendarTools.getEndDate(annoRif, meseRif);
			List<Mno> misurePdo = misureDao.getPdo2GRDaA(codicePod, fineConsumi,
					fineMeseRif, destinatari,
					STATI_PDO2GR);
			// Looks for the earliest measure on or after the first missing day, merging the DAO's
			// measures with mnoList.
			Mno mno = findFirst(expectedDate, misurePdo, mnoList);

			if (mno != null) {
				Date dataMisuraSuccessiva = mno.getDataMisura();
				PelvadexCalendar calendar = new PelvadexCalendar(dataMisuraSuccessiva);
				int annoMisuraSucc = calendar.getAnno();
				Month meseMisuraSucc = calendar.getMese();

				try {
					Pdo pdo = misureDao.getPdo(codicePod,
							annoMisuraSucc,
							meseMisuraSucc,
							null,
							StrategyHelper.STATI_ALL);
					RilMese rilMeseSuccessivo = pdo.getRilMese();
					rilGiorno = rilMeseSuccessivo.getRilGiorno(dataMisuraSuccessiva);
				} catch (DataNotFoundException exc) {
					rilGiorno = null;
				}

				double[] consumiAfter;
				LetturaSegnanti misura;

				if (rilGiorno != null && rilGiorno.getDate().equals(dataMisuraSuccessiva)) {
					consumiAfter = getConsumiAttivaFasce(rilGiorno, codicePod, codiceOfferta, status);
					misura = mno;
				} else {
					consumiAfter = new double[3];
					dataMisuraSuccessiva = CalendarTools.nextDay(dataMisuraSuccessiva);
					misura = new FixLetturaSegnanti(mno, dataMisuraSuccessiva);
				}

				List<RilGiorno> newMissingDays = buildMissingDays(codicePod, dateBefore,
						dataMisuraSuccessiva, consumiAfter, misura,
						pivaDistr,
						codComIst,
						mnoList,
						dataLetPre,
						misureDao,
						destinatari,
						status,
						configuration);
				missingDays.addAll(newMissingDays);
			}
		}

		// Inserted only after the scan, so the iteration over rilMese above is never changed while
		// it runs.
		addMissingDays(rilMese, missingDays);

		// This does not remove anything: an estimated last day raises
		// InvalidCurvaRilevazioniException.
		if (excludeStimatoFineConsumi) {
			removeStimatoFineConsumi(rilMese);
		}
	}

	/**
	 * Merges the two measure lists by date, assuming each is ascending. When dates are equal the
	 * pdo entry is taken and the pno one skipped. Returns the first measure dated on or after
	 * expectedDate, or null when none is found before both iterators reach TAPPO's date.
	 */
	private static Mno findFirst(Date expectedDate, List<Mno> misurePdo, List<Mno> mnoList) {
		Mno mno = null;
		Iterator<Mno> pdoIterator = new TappoIterator<Mno>(misurePdo, TAPPO);
		// A null mnoList is treated as empty so its iterator yields the sentinel at once.
		List<Mno> misurePno = (mnoList == null) ? new ArrayList<>() : mnoList;
		Iterator<Mno> pnoIterator = new TappoIterator<Mno>(misurePno, TAPPO);
		Mno pdo = pdoIterator.next();
		Mno pno = pnoIterator.next();
		Date pdoDate = pdo.getDataMisura();
		Date pnoDate = pno.getDataMisura();
		Date endDate = TAPPO.getDataMisura();

		while (pdoDate.before(endDate) || pnoDate.before(endDate)) {
			Mno candidate;

			// Ties go to the pdo side; advancing pno as well keeps the same date from being
			// checked twice.
			if (!pdoDate.after(pnoDate)) {
				candidate = pdo;
				pdo = pdoIterator.next();

				if (pdoDate.equals(pnoDate)) {
					pno = pnoIterator.next();
				}
			} else {
				candidate = pno;
				pno = pnoIterator.next();
			}

			if (!candidate.getDataMisura().before(expectedDate)) {
				mno = candidate;

				break;
			}

			pdoDate = pdo.getDataMisura();
			pnoDate = pno.getDataMisura();
		}

		return mno;
	}

	private static void removeStimatoFineConsumi(RilMese rilMese)
			throws InvalidCurvaRilevazioniException {
		if (!rilMese.isEmpty()) {
			// The check uses the period's last date, so it only fires when the curve's last day is
			// that date.
			Date fineMese = rilMese.getPeriod().getLastDate();
			int lastIndex = rilMese.size() - 1;
			RilGiorno rilGiorno = rilMese.get(lastIndex);

			if (isStimatoFineConsumi(rilGiorno, fineMese)) {
				throw new InvalidCurvaRilevazioniException("last.stimata", fineMese, true);
			}
		}
	}

	/**
	 * missingDays may hold dates beyond the period (the tail can run to the next measure's date);
	 * those are dropped.
	 */
	private static void addMissingDays(RilMese rilMese, List<RilGiorno> missingDays) {
		Date endDate = rilMese.getPeriod().getLastDate();

		for (Iterator<RilGiorno> miDaysIter = missingDays.iterator(); miDaysIter.hasNext();) {
			RilGiorno missingDay = miDaysIter.next();
			Date missingDate = missingDay.getDate();

			if (!missingDate.after(endDate)) {
				// Inserted after any day with the same or earlier date. Example: days 1, 2 and 4
				// with missing day 3 give index 2.
				int index = getIndex(rilMese, missingDate);
				rilMese.add(index, missingDay);
			}
		}
	}

	private static boolean isStimatoFineConsumi(RilGiorno missingDay, Date fineConsumi) {
		Date missingDate = missingDay.getDate();

		if (missingDate.equals(fineConsumi) && isStimato(missingDay)) {
			return true;
		}

		return false;
	}

	/**
	 * True as soon as one quarter is STIMATO.
	 */
	private static boolean isStimato(RilGiorno rilGiorno) {
		boolean stimato = false;

		for (RilQuarto rilQuarto : rilGiorno) {
			if (rilQuarto.getType().equals(RilQuartoType.STIMATO)) {
				stimato = true;
				break;
			}
		}

		return stimato;
	}

	private static int getIndex(RilMese rilMese, Date missingDate) {
		int index = 0;

		while (index < rilMese.size() && !rilMese.get(index).getDate().after(missingDate)) {
			index++;
		}

		return index;
	}

	/**
	 * Gets the band of each hour of the day from TariffeHelper and hands each quarter, with its
	 * hour's band, to the handler, which updates the result indexed by FasciaOraria ordinal.
	 * Quarter index / 4 is the hour: index 37 falls in hour 9.
	 */
	public static double[] getValoriFasce(RilGiorno rilGiorno,
			String codicePod,
			String codiceOfferta,
			ServiceStatus status,
			ValoriHandler handler)
			throws CalendarNotFoundException {
		Date date = rilGiorno.getDate();
		Date prev = CalendarTools.previousDay(date);
		FasciaOraria[] fascePeriodo = TariffeHelper.getFasce(codicePod, codiceOfferta, prev, date,
				status);
		double[] consumiFasce = new double[FasciaOraria.values().length];

		for (Iterator<RilQuarto> quarti = rilGiorno.iterator(); quarti.hasNext();) {
			RilQuarto rilQuarto = quarti.next();
			int index = rilQuarto.getIndex();
			int ora = index / 4;
			FasciaOraria fascia = fascePeriodo[ora];
			handler.handle(rilQuarto, fascia, consumiFasce);
		}

		return consumiFasce;
	}

	public static double[] getConsumiAttivaFasce(RilGiorno rilGiorno,
			String codicePod,
			String codiceOfferta,
			ServiceStatus status)
			throws CalendarNotFoundException {
		// Active energy is summed per band; a null quarter value adds nothing.
		return getValoriFasce(rilGiorno,
				codicePod,
				codiceOfferta,
				status,
				(rilQuarto, fascia, valori) -> {
					Double value = rilQuarto.getAttiva();
					valori[fascia.ordinal()] = valori[fascia.ordinal()]
							+ (value == null ? 0 : value.doubleValue());
				});
	}

	public static double[] getConsumiReattivaFasce(RilGiorno rilGiorno,
			String codicePod,
			String codiceOfferta,
			ServiceStatus status)
			throws CalendarNotFoundException {
		// Reactive energy is summed per band; a null quarter value adds nothing.
		return getValoriFasce(rilGiorno,
				codicePod,
				codiceOfferta,
				status,
				(rilQuarto, fascia, valori) -> {
					Double value = rilQuarto.getReattiva();
					valori[fascia.ordinal()] = valori[fascia.ordinal()]
							+ (value == null ? 0 : value.doubleValue());
				});
	}

	public static double[] getConsumiPotenzaFasce(RilGiorno rilGiorno,
			String codicePod,
			String codiceOfferta,
			ServiceStatus status)
			throws CalendarNotFoundException {
		// Power keeps the per-band maximum rather than a sum.
		return getValoriFasce(rilGiorno,
				codicePod,
				codiceOfferta,
				status,
				(rilQuarto, fascia, valori) -> {
					double value = rilQuarto.getPotenza();
					valori[fascia.ordinal()] = Math.max(valori[fascia.ordinal()], value);
				});
	}

	/**
	 * Like getConsumiAttivaFasce, for a day given as hourly values: each hour goes to its band and
	 * a null value counts as zero.
	 */
	public static double[] getConsumiFasce(List<Double> consumiOrari,
			Date date,
			String codicePod,
			String codiceOfferta,
			ServiceStatus status)
			throws CalendarNotFoundException {
		Date prev = CalendarTools.previousDay(date);
		FasciaOraria[] fascePeriodo = TariffeHelper.getFasce(codicePod, codiceOfferta, prev, date,
				status);
		double[] consumiFasce = new double[FasciaOraria.values().length];
		// The number of hours comes from the list size, so one band must exist for each list
		// entry.
		for (int ora = 0; ora < consumiOrari.size(); ora++) {
			Double value = consumiOrari.get(ora);
			FasciaOraria fascia = fascePeriodo[ora];
			consumiFasce[fascia.ordinal()] += value == null ? 0 : value.doubleValue();
		}
		return consumiFasce;
	}

	private static List<RilGiorno> buildMissingDays(String codicePod,
			Date dateBefore,
			Date dateAfter,
			double[] consumiAfter,
			LetturaSegnanti misura,
			String pivaDistr,
			String codComIst,
			List<Mno> mnoList,
			Date dataLetPre,
			MisureDao misureDao,
			Destinatari destinatari,
			ServiceStatus status,
			PrebillingConfiguration configuration)
			throws RoundingException, DataNotFoundException, CalendarNotFoundException, SmisException,
			InvalidSegnantiException {
		// Opening reading: the last measure up to dateBefore, or a reading at dataLetPre.
		LetturaSegnanti ultimaLettura = getUltimaLettura(codicePod, dataLetPre, dateBefore, destinatari,
				misureDao);
		List<Mno> misure = misureDao.getPdo2GRDaA(codicePod, dateBefore, dateAfter,
				destinatari,
				STATI_PDO2GR);
		// The caller's closing reading (the tail's measure) is merged into the measures in date
		// order.
		List<LetturaSegnanti> letture = buildLetture(misure, ultimaLettura, misura);

		return buildMissingDays(codicePod, dateBefore, dateAfter,
				consumiAfter,
				pivaDistr,
				codComIst,
				mnoList,
				status,
				configuration,
				letture);
	}

	/**
	 * Walks the readings up to dateAfter alongside the meter removal and install events from
	 * mnoList. Inside one install period, a reading on dateBefore opens the gap and one on
	 * dateAfter closes it; a removal closes the open segment at the removal reading, and the next
	 * install opens a new one. Each closed segment is rebuilt by the reading-based overload.
	 */
	public static List<RilGiorno> buildMissingDays(String codicePod,
			Date dateBefore,
			Date dateAfter,
			double[] consumiAfter,
			String pivaDistr,
			String codComIst,
			List<Mno> mnoList,
			ServiceStatus status,
			PrebillingConfiguration configuration,
			List<LetturaSegnanti> letture)
			throws RoundingException, DataNotFoundException, CalendarNotFoundException,
			InvalidSegnantiException, SmisException {
		Iterator<Mno> smisIterator = TariffeHelper.buildSmisIterator(mnoList);
		Mno smontaggio = smisIterator.next();
		Date dataSmontaggio = smontaggio.getDataMisura();
		Date dataIniziale = null;
		List<RilGiorno> missingDays = new ArrayList<>();

		Iterator<LetturaSegnanti> misureIterator = TariffeHelper.buildLettureIterator(letture);
		LetturaSegnanti misura = misureIterator.next();
		Date dataMisura = misura.getDataMisura();
		LetturaSegnanti misuraBefore = null;

		while (!dataMisura.after(dateAfter)) {
			if (!dataMisura.after(dataSmontaggio)) {
				if (dataMisura.equals(dateBefore)) {
					// An install reading already set as the opening reading is kept over a reading
					// on the same date.
					misuraBefore = (misuraBefore == null || !misuraBefore.isSmisMontaggio())
							? misura : misuraBefore;
					dataIniziale = CalendarTools.nextDay(dataMisura);
				}

				if (dataMisura.equals(dateAfter) && misuraBefore != null) {
					Date dataFinale = CalendarTools.previousDay(dateAfter);

					if (dataIniziale != null && !dataIniziale.after(dataFinale)) {
						double[] attivaIniziale = misuraBefore.getAttiva();
						double[] attivaFinale = misura.getAttiva();

						for (FasciaOraria fascia : FasciaOraria.values()) {
							int index = fascia.ordinal();
							// The closing reading includes the day after the gap, which is already
							// in the curve, so its known consumption is taken off. Example:
							// closing band 500 minus 12 on that day leaves 488 to spread.
							attivaFinale[index] -= consumiAfter[index];
						}

						// The segment uses the K of the closing reading.
						Number ka2 = misura.getKa();
						double ka = ka2.doubleValue();
						List<RilGiorno> newMissingDays = buildMissingDays(codicePod, dataIniziale,
								attivaIniziale,
								dataFinale,
								attivaFinale,
								pivaDistr,
								codComIst,
								ka, status,
								configuration);
						missingDays.addAll(newMissingDays);
					}
				}

				misura = misureIterator.next();
				dataMisura = misura.getDataMisura();
			} else {
				Mno montaggio;

				if (smontaggio.isSmisMontaggio()) {
					montaggio = smontaggio;
				} else {
					// The segment up to removal runs from the opening reading to the removal
					// reading, with the opening reading's K.
					if (misuraBefore != null) {
						double[] attivaBefore = misuraBefore.getAttiva();
						double[] attivaSmontaggio = smontaggio.getAttiva();
						double ka = misuraBefore.getKa().doubleValue();
						List<RilGiorno> newMissingDays = buildMissingDays(codicePod, dataIniziale,
								attivaBefore,
								dataSmontaggio,
								attivaSmontaggio,
								pivaDistr,
								codComIst,
								ka,
								status,
								configuration);
						missingDays.addAll(newMissingDays);
					}

					montaggio = smisIterator.next();
				}

				Date dataMontaggio = montaggio.getDataMisura();

				// A removal must be followed by an install, and at least one further event must
				// follow that install.
				if (!montaggio.isSmisMontaggio() || !smisIterator.hasNext()) {
					throw new SmisException(codicePod, dataMontaggio);
				}

				// A new segment starts at install only if the install falls after the gap's start;
				// its reading becomes the opening one.
				if (dateBefore.before(dataMontaggio)) {
					misuraBefore = montaggio;
					dataIniziale = dataMontaggio;
				}

				smontaggio = smisIterator.next();
				dataSmontaggio = smontaggio.getDataMisura();
			}
		}

		return missingDays;
	}

	/**
	 * Returns the last measure in the range from dataLetPre to dateBefore. With none, it falls
	 * back to the last reading at dataLetPre, or null when dataLetPre is null or has no readings.
	 */
	public static LetturaSegnanti getUltimaLettura(String codicePod,
			Date dataLetPre,
			Date dateBefore,
			Destinatari destinatari,
			MisureDao misureDao) {
		List<Mno> misureBefore = misureDao.getPdo2GRDaA(codicePod, dataLetPre, dateBefore,
				destinatari,
				STATI_PDO2GR);
		LetturaSegnanti misuraBefore;

		if (misureBefore.isEmpty()) {
			if (dataLetPre == null) {
				misuraBefore = null;
			} else {
				List<Lettura> letture = misureDao.getLetture(codicePod, dataLetPre);
				misuraBefore = letture.isEmpty() ? null : letture.get(letture.size() - 1);
			}
		} else {
			misuraBefore = misureBefore.get(misureBefore.size() - 1);
		}
		return misuraBefore;
	}

	/**
	 * Builds the ordered reading list: ultimaLettura first, then the measures, with a measure
	 * dropped when the next one has the same date, so the later one wins. misura is added before
	 * prev when it precedes both prev and the next measure, or around the last reading. misura is
	 * not added when it shares the last reading's date, or when there is no reading at all.
	 */
	private static List<LetturaSegnanti> buildLetture(List<? extends LetturaSegnanti> misure,
			LetturaSegnanti ultimaLettura, LetturaSegnanti misura) {
		List<LetturaSegnanti> filtered = new ArrayList<>();
		Date dataMisura = (misura == null) ? null : misura.getDataMisura();
		LetturaSegnanti prev = ultimaLettura;

		for (LetturaSegnanti mno : misure) {
			if (prev != null) {
				Date dataPrev = prev.getDataMisura();
				Date dataMno = mno.getDataMisura();

				if (dataMisura != null && dataMisura.before(dataPrev) && dataMisura.before(dataMno)) {
					filtered.add(misura);
				}

				if (!dataMno.equals(dataPrev)) {
					filtered.add(prev);
				}
			}

			prev = mno;
		}

		if (prev != null) {
			Date dataPrev = prev.getDataMisura();

			if (dataMisura != null && dataMisura.before(dataPrev)) {
				filtered.add(misura);
			}

			filtered.add(prev);

			if (dataMisura != null && dataMisura.after(dataPrev)) {
				filtered.add(misura);
			}
		}

		return filtered;
	}

	/**
	 * Per-band consumption is closing minus opening reading, checked below. TariffeHelper spreads
	 * it over quarters using the distributor profile and the bands from the day before
	 * dataIniziale to dataFinale.
	 */
	public static List<RilGiorno> buildMissingDays(String codicePod,
			Date dataIniziale,
			double[] attivaIniziale,
			Date dataFinale,
			double[] attivaFinale,
			String pivaDistr,
			String codComIst,
			double ka,
			ServiceStatus status,
			PrebillingConfiguration configuration)
			throws RoundingException, DataNotFoundException, CalendarNotFoundException,
			InvalidSegnantiException {
		Date dateBefore = CalendarTools.previousDay(dataIniziale);
		double[] consumo = new double[FasciaOraria.values().length];

		for (FasciaOraria fascia : FasciaOraria.values()) {
			int ordinal = fascia.ordinal();
			consumo[ordinal] = attivaFinale[ordinal] - attivaIniziale[ordinal];

			// Small negative values from rounding are allowed: -0.0005 passes, -0.002 raises
			// InvalidSegnantiException.
			if (consumo[ordinal] < -0.001) {
				throw new InvalidSegnantiException(dateBefore, dataFinale, codicePod);
			}
		}

		double[] profiloPeriodo = TariffeHelper.getProfilo(pivaDistr, dateBefore, dataFinale, codComIst,
				status);
		FasciaOraria[] fascePeriodo = TariffeHelper.getFasce(codicePod, "", dateBefore, dataFinale,
				status);
		// The configuration's consumo complessivo flag is passed as the single-band mode for
		// spreading.
		boolean monorario = configuration.isConsumoComplessivo();
		List<Double> consumi = TariffeHelper.calcolaConsumi(consumo, dataIniziale, dataFinale,
				dataIniziale, dataFinale,
				profiloPeriodo, fascePeriodo, monorario);

		return buildMissingDays(dataIniziale, dataFinale, consumi, ka);
	}

	/**
	 * Consumes the values in order, one per quarter, so consumi must hold exactly the quarters of
	 * every day from firstDate to lastDate; a short list makes Iterator.next throw
	 * NoSuchElementException.
	 */
	private static List<RilGiorno> buildMissingDays(Date firstDate, Date lastDate,
			List<Double> consumi, double ka) {
		RilGiorno rilGiorno;
		Iterator<Double> consumiIterator = consumi.iterator();
		List<RilGiorno> missingDays = new ArrayList<>();

		for (Date current = firstDate; !current.after(lastDate); current = CalendarTools
				.nextDay(current)) {
			rilGiorno = new RilGiorno(current, true);

			// Day length comes from CalendarTools: a 23-hour day gets 92 quarters and a 25-hour
			// day gets 100.
			for (int indexQuarto = 0; indexQuarto < (CalendarTools
					.getHoursOfDay(current) * 4); indexQuarto++) {
				double attiva = consumiIterator.next().doubleValue();
				rilGiorno.add(
						createRilQuarto(indexQuarto, attiva, ka, RilQuartoType.RICOSTRUITO));
			}

			missingDays.add(rilGiorno);
		}

		return missingDays;
	}
}
