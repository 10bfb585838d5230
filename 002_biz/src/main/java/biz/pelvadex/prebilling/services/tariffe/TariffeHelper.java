/*
 * Turns cumulative meter register readings into quarter-hour consumption curves and provides
 * related tariff helpers. buildRilmeseFromLetture picks an opening reading before the period and a
 * closing reading at or after it. getProfilo and getFasce then build an hourly band array and a
 * quarter-hour weight array covering the days after the opening reading through the closing one.
 * calcolaConsumi walks the readings, turns register differences into per-band totals and spreads
 * them over those arrays. checkInput requires four profile weights per band hour. The remaining
 * methods classify reading types, choose sub-applications and start dates, and split fixing swap
 * volumes among contracts.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.misure.model.fasce.CalendarioFasceGiornaliero;
import biz.pelvadex.misure.model.fasce.CalendarioFasceMensile;
import biz.pelvadex.misure.model.fasce.CalendarioFasceOrario;
import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.InconsistentOptionException;
import biz.pelvadex.prebilling.common.MisuraException;
import biz.pelvadex.prebilling.common.TariffeCommonHelper;
import biz.pelvadex.prebilling.common.dao.MultipuntoOption;
import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.common.model.Contratto;
import biz.pelvadex.prebilling.common.model.TipoFlat;
import biz.pelvadex.prebilling.dao.ContrattoEle;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.InvalidCurvaRilevazioniException;
import biz.pelvadex.prebilling.model.MissingCoeffPerditeException;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.calendar.CalendarMap;
import biz.pelvadex.prebilling.model.calendar.CalendarioCommercialeHelper;
import biz.pelvadex.prebilling.model.calendar.OffertaCommerciale;
import biz.pelvadex.prebilling.model.giada.ContrattiPodList;
import biz.pelvadex.prebilling.model.giada.MappaContratti;
import biz.pelvadex.prebilling.model.indici.InvalidCurvaIndiciException;
import biz.pelvadex.prebilling.model.misure.BasicMisuraFasce;
import biz.pelvadex.prebilling.model.misure.Lettura;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisuraFasce;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.misure.RilQuartoType;
import biz.pelvadex.prebilling.model.misure.TipoLettura;
import biz.pelvadex.prebilling.model.pra.PraGiornaliero;
import biz.pelvadex.prebilling.model.pra.PraMap;
import biz.pelvadex.prebilling.model.pra.PraMensile;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.tariffe.MisuraFasceQuantita;
import biz.pelvadex.prebilling.model.tariffe.PrezzoExtractor;
import biz.pelvadex.prebilling.services.CalendarNotFoundException;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.IncoherentKException;
import biz.pelvadex.prebilling.services.common.TariffeAccumulator;
import biz.pelvadex.prebilling.services.letture.ConsumiHelper;
import biz.pelvadex.prebilling.services.tariffe.model.BasicRilevazioneTariffa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.arrays.Condition;
import org.lanbenex.pelvadex.arrays.Filter;
import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.DaysOfMonthIterable;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.structures.TappoIterator;
import org.lanbenex.pelvadex.tools.StringUtils;

/**
 * Has no fields; every method is static, and shared data reaches it only through parameters and
 * the ServiceStatus argument.
 */
public class TariffeHelper
{
	
	/**
	 * Returns the distributor VAT code of the first reading that has one, or null when none has it
	 * or the list is empty.
	 */
	private static String getPivaDistributore( List<? extends LetturaSegnanti> rilevazioni )
	{
		String pivaDistr = null;
		for (LetturaSegnanti rilevazione: rilevazioni)
		{
			pivaDistr = rilevazione.getPivaDistributore();
			if ( pivaDistr != null )
			{
				break;
			}
		}
		return pivaDistr;
	}
	
	/**
	 * Keeps the current ka unless the reading carries its own non-null ka.
	 */
	private static double updateKa( double ka, LetturaSegnanti rilevazione )
	{
		double newKa = ka;
		Number kaRilevazione = rilevazione.getKa();
		if ( kaRilevazione != null )
		{
			newKa = kaRilevazione.doubleValue();
		}
		return newKa;
	}
	
	/**
	 * Gives the ka in force on date: the ka of the latest reading dated on or before date that has
	 * a non-null ka. Failing that, it gives the first reading's ka, and 1.0 if that is null too.
	 * The readings must be in date order, because the walk stops at the first reading dated after
	 * date.
	 */
	private static double getKa( List<? extends LetturaSegnanti> rilevazioni, Date date, String codicePod ) throws ConsumiException
	{
		double ka = 1.0;
		Iterator<? extends LetturaSegnanti> iterator = rilevazioni.iterator();
		Date dataMisura = null;
		if (iterator.hasNext())
		{
			LetturaSegnanti rilevazione = iterator.next();
				// The first reading's ka is taken even when that reading is dated after date, so
				// days before the first reading still get its ka.
				ka = updateKa(ka, rilevazione );
			
			do
			{
				dataMisura = rilevazione.getDataMisura();
				if (date.before(dataMisura))
				{
					break;
				}
					ka = updateKa(ka, rilevazione );
				if ( iterator.hasNext() )
				{
					rilevazione = iterator.next();
				}
				else
				{
					break;
				}
			}
			while ( true );
		}
		
		// A ka of (almost) zero is rejected here, because buildRilmeseFromLetture divides each
		// quarter by it. The error carries the date of the last reading examined, which is null
		// for an empty list.
		if ( Math.abs(ka) < 1e-08)
		{
			throw new ConsumiException(ErroriElaborazione.K_ZERO, dataMisura, dataMisura, codicePod);
		}
		return ka;
	}
	
	/**
	 * Unlike the dated variant, returns the first non-null ka in list order, or 1.0 when no
	 * reading has one.
	 */
	public static Number getKa( List<? extends LetturaSegnanti> rilevazioni )
	{
		Number ka = 1.0;
		for (LetturaSegnanti rilevazione : rilevazioni)
		{
				Number kaRilevazione = rilevazione.getKa();
				if ( kaRilevazione != null )
				{
					ka = kaRilevazione;
					break;
				}
		}
		return ka;
	}
	
	/**
	 * Picks the opening reading: the latest non-estimated reading dated strictly before
	 * inizioConsumi. The contract's last reading is used when it is before inizioConsumi and no
	 * such list reading is later. Returns null when nothing precedes inizioConsumi.
	 */
	private static LetturaSegnanti getPrimaMisura(
			MisuraContrattuale contratto,
			List<? extends LetturaSegnanti> rilevazioni, 
			Date inizioConsumi, Number ka, String pivaDistr )
	{
		LetturaSegnanti letturaContratto = getRilevazioneFromContratto( contratto, ka, pivaDistr );
		Date dataLetturaContratto = letturaContratto.getDataMisura();
		
		LetturaSegnanti primaMisura;
		Date dataPrimaMisura;
		// A list reading on the same date as the contract reading does not replace it, since the
		// scan below needs a strictly later date.
		if ( dataLetturaContratto.before( inizioConsumi ) )
		{
			primaMisura = letturaContratto;
			dataPrimaMisura = dataLetturaContratto;
		}
		else
		{
			primaMisura = null;
			dataPrimaMisura = null;
		}

		Iterator<? extends LetturaSegnanti> iterator = rilevazioni.iterator();
		while ( iterator.hasNext() )
		{
			LetturaSegnanti current =  iterator.next();
			Date currentDate = current.getDataMisura();
			// Readings must be sorted by date: the scan ends at the first one on or after
			// inizioConsumi.
			if ( !currentDate.before( inizioConsumi ) )
			{
				break;
			}
			else if ((dataPrimaMisura == null || currentDate.after( dataPrimaMisura ) )&& !current.isStimata()
					)
			{
				primaMisura = current;
				dataPrimaMisura = currentDate;
			}
		}
		return primaMisura;
	}

	/**
	 * Among batch contracts for codicePod, in list order, finds the first whose last reading is on
	 * or after dataFine. On an exact date match that contract is returned; otherwise the previous
	 * contract of the same POD is returned, which is null if there was none.
	 */
	private static ContrattoEle getContrattoRiferimento( Date dataFine, List<ContrattoEle> contrattiBatch, String codicePod )
	{
		ContrattoEle contratto = null;
		Iterator<ContrattoEle> iterator = contrattiBatch.iterator();
		boolean nonTrovato = true;
		ContrattoEle prevContratto = null;
		while ( nonTrovato && iterator.hasNext() )
		{
			ContrattoEle actual = iterator.next();
			String codicePodActual = actual.getCodice();
			if ( codicePod.equals( codicePodActual ) )
			{
				Date dataUltimaLettura = actual.getDataUltimaLettura();
				if ( !dataUltimaLettura.before( dataFine ) )
				{
					nonTrovato = false;
					// Example: last readings Jan 31 and Feb 28, dataFine Feb 15: the Feb 28 entry
					// stops the loop but is later than dataFine, so the Jan 31 contract is
					// returned.
					contratto = dataUltimaLettura.equals( dataFine ) ? actual : prevContratto;
				}
				prevContratto = actual;
			}
		}
		return contratto;
	}

	/**
	 * Returns the first reading whose effective date is on or after fineConsumi, or the last
	 * reading if none reaches it; null only for an empty list.
	 */
	private static LetturaSegnanti getMisuraFinale( Date fineConsumi, List<? extends LetturaSegnanti> rilevazioni )
	{
		LetturaSegnanti misuraFinale = null;
		for (LetturaSegnanti current : rilevazioni)
		{
			misuraFinale = current;
			Date currentDate = current.getDataMisura();
			// An SMIS installation reading counts as dated the day before, so one dated the day
			// after fineConsumi still closes the period.
			if (current.isSmisMontaggio() )
			{
				currentDate = CalendarTools.previousDay(currentDate);
			}
			if (!currentDate.before( fineConsumi ) )
			{
				break;
			}
		}
		return misuraFinale;
	}

	/**
	 * Chooses the closing reading, builds the profile and band arrays between the opening and
	 * closing dates, and delegates to calcolaConsumi. The azzeramento flag arrives as forfait from
	 * buildRilmeseFromLetture. An empty reading list, or a closing date before the opening date,
	 * yields an empty list.
	 */
	private static List<Double> getConsumi( MisuraContrattuale contratto, Date inizioConsumi, 
			Date fineConsumi, LetturaSegnanti primaMisura, 
			List<? extends LetturaSegnanti> rilevazioni,
			List<ContrattoEle> contrattiBatch,
			boolean complessivo, boolean azzeramento, ServiceStatus status )
					throws DataNotFoundException, CalendarNotFoundException, ConsumiException, RoundingException, SmisException, MisuraException
	{
		List<Double> consumi;
		if ( rilevazioni == null || rilevazioni.isEmpty() )
		{
			consumi = new ArrayList<Double>();			
		}
		else
		{
			Date dataPrimaMisura = primaMisura.getDataMisura();
			LetturaSegnanti misuraFinale = getMisuraFinale( fineConsumi, rilevazioni );
			Date dataMisuraFinale = misuraFinale == null ? new Date(0) : misuraFinale.getDataMisura();
			// When the closing reading overshoots fineConsumi, a batch contract's last reading
			// dated from fineConsumi up to but not including the closing date narrows the
			// interval, so less consumption is cut off later.
			if (fineConsumi.before( dataMisuraFinale ) )
			{
				String codicePod = contratto.getCodice();
				ContrattoEle contrattoDiRiferimento = getContrattoRiferimento( fineConsumi, contrattiBatch, codicePod );
				if ( contrattoDiRiferimento != null )
				{
					Number ka = getKa(rilevazioni);
					String pivaDistr = getPivaDistributore(rilevazioni);
					LetturaSegnanti misuraRiferimento = getRilevazioneFromContratto( contrattoDiRiferimento, ka, pivaDistr);
					Date dataRiferimento = misuraRiferimento.getDataMisura();
					if ( !dataRiferimento.before( fineConsumi ) && dataRiferimento.before( dataMisuraFinale ) )
					{
						misuraFinale = misuraRiferimento;
						dataMisuraFinale = dataRiferimento;
					}
				}
			}
			// A closing date earlier than the opening date gives no consumption instead of
			// negative-length profile and band arrays.
			if(dataMisuraFinale.before(dataPrimaMisura)) {
				consumi = new ArrayList<Double>();
			}
			else {
				String pivaDistr = primaMisura.getPivaDistributore();
				String comIst = contratto.getCdComIst();
				double[] profilo = getProfilo( pivaDistr, dataPrimaMisura, dataMisuraFinale, comIst, status );
				String codiceOfferta = contratto.getCodiceOfferta();
				String codicePod = contratto.getCodice();
				FasciaOraria[] fasce = getFasce(codicePod, codiceOfferta, dataPrimaMisura, dataMisuraFinale, status );
				int numCifre = contratto.getNuCifre();
				Date fineContratto = contratto.getDataFine();
				// The closing reading is passed as letturaDiTaglio. checkInput then measures the
				// profile length up to its date, which keeps the array sizes built above
				// consistent.
				consumi = calcolaConsumi( primaMisura, rilevazioni, inizioConsumi, fineConsumi,
						profilo, fasce, numCifre, codicePod, complessivo, misuraFinale, 
						fineContratto, azzeramento );
			}
		}
		return consumi;
	}

	/**
	 * Builds the month containing inizioConsumi day by day and quarter by quarter. Quarters of
	 * days outside inizioConsumi..fineConsumi are zero and marked not contracted. The others take
	 * the computed consumption values in order, and an InvalidCurvaRilevazioniException is thrown
	 * when those run out. A null or empty reading list is rejected immediately with the first day
	 * of the month.
	 */
	public static RilMese buildRilmeseFromLetture( MisuraContrattuale contratto,
			boolean forfait,
			Date inizioConsumi,
			Date fineConsumi,
			List<? extends LetturaSegnanti> rilevazioni,
			List<ContrattoEle> contrattiBatch,
			boolean complessivo,
			ServiceStatus status ) 
					throws ConsumiException, CalendarNotFoundException, DataNotFoundException, RoundingException, SmisException, InvalidCurvaRilevazioniException, MisuraException
	{
		int anno = CalendarTools.getAnno( inizioConsumi );
		Month mese = CalendarTools.getMese( inizioConsumi );
		RilMese rilMese;
		if ( rilevazioni == null || rilevazioni.isEmpty() )
		{
			throw new InvalidCurvaRilevazioniException(CalendarTools.getDate(anno, mese, 1));
		}
		else
		{
			String codicePod = contratto.getCodice();
			Number ka = getKa( rilevazioni );
			String pivaDistr = getPivaDistributore( rilevazioni );

			LetturaSegnanti primaMisura = getPrimaMisura( contratto, rilevazioni, inizioConsumi, ka, pivaDistr );
			if ( primaMisura == null )
			{
				throw new ConsumiException( ErroriElaborazione.NO_RILEVAZIONI, inizioConsumi, fineConsumi, codicePod );
			}
			else
			{
				String matricola = primaMisura.getMatricolaAtt();
				rilMese = new RilMese( codicePod, anno, mese, matricola );
				List<Double> consumi = getConsumi( contratto, inizioConsumi, fineConsumi, primaMisura,
						rilevazioni, contrattiBatch, complessivo, forfait, status );
				
				Iterator<Double> consumiIterator = consumi.iterator();
				// Consumption values are consumed only for in-period days, so their order must
				// match the day and quarter order of the period.
				for (Integer dayOfMonth : new DaysOfMonthIterable(anno, mese))
				{
					int day = dayOfMonth.intValue();
					Date date = CalendarTools.getDate(anno, mese, day);
					
					// ka is looked up per day, so a meter ratio change in mid-month is applied
					// from the date of the reading that carries it.
					double kaDouble = getKa( rilevazioni, date, codicePod );
					
					RilGiorno rilGiorno = new RilGiorno( date );
					// Days have 92, 96 or 100 quarters depending on whether CalendarTools reports
					// 23, 24 or 25 hours.
					int numQuarti = CalendarTools.getHoursOfDay( date ) * 4;
					for (int indexQuarto = 0; indexQuarto < numQuarti; indexQuarto++)
					{
						double attiva;
						RilQuartoType type;
						if ( date.before(inizioConsumi) || date.after(fineConsumi) )
						{
							attiva = 0;
							type = RilQuartoType.NON_CONTRATTUALIZZATO;
						}
						else
						{
							if ( consumiIterator.hasNext() )
							{
								attiva = consumiIterator.next().doubleValue();
								type = RilQuartoType.RICOSTRUITO;
							}
							else
							{
								throw new InvalidCurvaRilevazioniException(date);
							}
						}
						// Consumption was multiplied by ka when computed, so dividing here gives
						// the quarter its value before ka, with ka stored alongside.
						double attivaQuarto = attiva / kaDouble;
						rilGiorno.add(ConsumiHelper.createRilQuarto( indexQuarto, attivaQuarto,
								kaDouble, type ) );
					}
					rilMese.add(rilGiorno );
				}
			}
		}
		return rilMese;
	}

	/**
	 * Wraps the contract's stored last registers, date, meter serial and digit count into a
	 * reading, with the given ka and distributor code.
	 */
	public static LetturaSegnanti getRilevazioneFromContratto( MisuraContrattuale contratto, Number ka, String pivaDistr )
	{
		double[] attiva = contratto.getAttiva();
		String matricola = contratto.getMatricola();
		Date data = contratto.getDataUltimaLettura();
		int nuCifre = contratto.getNuCifre();
		return new BasicRilevazioneTariffa(attiva, data , matricola, nuCifre, ka, pivaDistr);
	}

	/**
	 * Collapses runs of adjacent readings that share a date into one, keeping the reading chosen
	 * by compare. Only neighbours are compared, so the input must be date-sorted. Example: A and B
	 * on day 1 followed by C on day 2 gives the better of A and B, then C.
	 */
	public static List<Lettura> getRilevazioniDataSingola( List<Lettura> rilevazioni )
	{
		List<Lettura> rilevazioniDataSingola = new ArrayList<Lettura>();
		if ( !rilevazioni.isEmpty() )
		{
			Iterator<Lettura> iterator = rilevazioni.iterator();
			Lettura rilevazione = iterator.next();
			
			while( iterator.hasNext() )
			{
				Lettura actual = iterator.next();
				Date dataMisura = rilevazione.getDataMisura();
				Date dataMisuraActual = actual.getDataMisura();
				TipoLettura tipoLettura = rilevazione.getTipoLettura();
				// When the reading being held is a MONTAGGIO type, a same-date successor is kept
				// as a separate reading rather than merged.
				if ( dataMisura.equals(dataMisuraActual) 
						&& tipoLettura != TipoLettura.MONTAGGIO)
				{
					rilevazione = compare( rilevazione, actual );
				}
				else
				{
					rilevazioniDataSingola.add( rilevazione );
					rilevazione = actual;
				}
			}
			rilevazioniDataSingola.add( rilevazione );
		}
		return rilevazioniDataSingola;
	}

	/**
	 * Keeps the first reading when its type compares greater or equal, so on a tie the earlier
	 * list element wins.
	 */
	private static Lettura compare( Lettura rilevazione, Lettura actual )
	{
		Lettura result;
		TipoLettura tipoLetturaActual = actual.getTipoLettura();
		TipoLettura tipoLetturaRilevazione = rilevazione.getTipoLettura();
		result = tipoLetturaRilevazione.compare( tipoLetturaActual ) >= 0 ? rilevazione : actual;
		return result;
	}

	/**
	 * Both builders filter the Mno list by their condition and append the end-of-time sentinel
	 * through TappoIterator; a null list yields just the sentinel.
	 */
	public static Iterator<Mno> buildSmisIterator( List<Mno> mno )
	{
		Condition<Mno> smisCondition = new SmisCondition();
		return buildMnoIterator(mno, smisCondition);
	}
	
	public static Iterator<Mno> buildMontaggiIterator( List<Mno> mno )
	{
		Condition<Mno> smisCondition = new MontaggioCondition();
		return buildMnoIterator(mno, smisCondition);
	}
	
	/**
	 * Each call creates a new sentinel with buildMnoTappo.
	 */
	private static Iterator<Mno> buildMnoIterator( List<Mno> mno, Condition<Mno> condition )
	{
		Filter<Mno> filter = new Filter<Mno>(condition);
		List<Mno> filtered;
		filtered = mno == null ? new ArrayList<Mno>() : filter.filter( mno );
		Iterator<Mno> iterator = filtered.iterator();
		Mno tappo = buildMnoTappo();
		return new TappoIterator<Mno>( iterator, tappo );
	}

	/**
	 * Here mno must be non-null, because iterator() is called on it directly.
	 */
	public static Iterator<Mno> buildMnoIterator( Collection<Mno> mno )
	{
		Mno tappo = buildMnoTappo();
		Iterator<Mno> iterator = mno.iterator();
		return new TappoIterator<Mno>( iterator, tappo );
	}
	public static Iterator<LetturaSegnanti> buildLettureIterator( Collection<LetturaSegnanti> mno )
	{
		LetturaSegnanti tappo = buildMnoTappo();
		Iterator<LetturaSegnanti> iterator = mno.iterator();
		return new TappoIterator<LetturaSegnanti>( iterator, tappo );
	}
	
	/**
	 * The sentinel is an Mno whose only data is a Misura dated CalendarTools.getEndOfTime(), so
	 * date comparisons always place it after every real reading.
	 */
	public static Mno buildMnoTappo()
	{
		Date endOfTime = CalendarTools.getEndOfTime();
		Misura misura = new Misura( endOfTime, false, 0, null );
		Mno tappo = new Mno( null, null, null, misura, null, null, null,
				null, null, null, null, null, null, null, null, null, 
				null, null, null, null, null, null, null, null, null,
				false, null, false, false, null, null );
		return tappo;
	}

	/**
	 * Computes the quarter-hour consumption curve of the period from the cumulative readings. Band
	 * totals are accumulated between reading dates and distributed with the matching slice of
	 * profilo and fasce. Both arrays start the day after primaMisura's date. With monorario, band
	 * totals keep accumulating until the reading that reaches fineConsumi and are distributed as a
	 * single total. Readings must be in date order.
	 */
	public static <R extends LetturaSegnanti> List<Double> calcolaConsumi( LetturaSegnanti primaMisura,
			List<R> rilevazioni,
			Date inizioConsumi,
			Date fineConsumi, double[] profilo, 
			FasciaOraria[] fasce, int numCifre, String codicePod,
			boolean monorario, LetturaSegnanti letturaDiTaglio, Date fineContratto, boolean azzeramento)
					throws ConsumiException, RoundingException, SmisException, MisuraException
	{
		checkInput( inizioConsumi, fineConsumi, primaMisura, rilevazioni, profilo, fasce, codicePod, letturaDiTaglio );
		List<Double> consumi = new ArrayList<Double>();
		LetturaSegnanti letturaPrecedente = primaMisura;
		// offsetOre is the hour position, within profilo and fasce, of dataPrimaLettura, the start
		// of the interval still being accumulated.
		int offsetOre = 0;
		double[] attivaPrev = letturaPrecedente.getAttiva();
		double[] consumoFasce = new double[FasciaOraria.values().length];
		Date dataPrimaLettura = letturaPrecedente.getDataMisura();
		for ( LetturaSegnanti rilevazione : rilevazioni )
		{
			Date dataLettura = rilevazione.getDataMisura();
			Date dataLetturaPrecedente = letturaPrecedente.getDataMisura();
			// Readings dated on or before the previous one are skipped, except right after an SMIS
			// installation, when the new meter's first reading may share its date.
			if ( dataLettura.after( dataLetturaPrecedente ) || letturaPrecedente.isSmisMontaggio() )
			{
				// After the contract end, the cut reading's registers, meter serial and ka are
				// used, while dataLettura stays the date of the list reading it replaces.
				if ( letturaDiTaglio != null && fineContratto != null
						&& fineContratto.before( dataLettura ) )
				{
					rilevazione = letturaDiTaglio;
				}
				// An SMIS installation adds no consumption; it only becomes the previous reading,
				// so the next difference starts from the new meter's registers. It must be dated
				// the day after the previous reading or fall inside the period.
				if ( rilevazione.isSmisMontaggio() )
				{
					if ( ! checkMontaggio ( dataLettura, dataLetturaPrecedente, inizioConsumi ) )
					{
						throw new SmisException( codicePod, dataLettura );
					}
				}
				
				else if ( dataLettura.before( inizioConsumi ) )
				{
					// Readings before the period only move the interval start forward and skip
					// their hours in the arrays, discarding any accumulated band totals.
					offsetOre += calcolaOffsetOre( dataLettura, dataLetturaPrecedente );
					dataPrimaLettura = dataLettura;
					consumoFasce = new double[FasciaOraria.values().length];
				}
				else if ( sameMatricola( rilevazione, letturaPrecedente ) )
				{
					// Readings with an empty meter serial count as the same meter.
					double[] attiva = rilevazione.getAttiva();
					String flusso = rilevazione.getCodiceFlusso(); 
					Number kaObject = rilevazione.getKa();
					if ( kaObject == null )
					{
						kaObject = letturaPrecedente.getKa();
					}
					// ka falls back from this reading to the previous one, then to 1.0.
					double kA = kaObject == null ? 1.0 : kaObject.doubleValue();
					addConsumoComplessivo(consumoFasce, attivaPrev, attiva, kA, numCifre, codicePod, dataLettura, flusso, azzeramento);
					// Per-band mode distributes at every reading; monorario waits for the first
					// reading on or after fineConsumi.
					if ( !monorario || !dataLettura.before(fineConsumi) )
					{
						int ore = getOre( dataPrimaLettura, dataLettura );
						int numQuarti = ore * 4;
						int offsetProfilo = offsetOre * 4;
						// Example: offsetOre 48 and an interval of 72 hours take profile entries
						// 192..479 and band entries 48..119.
						double[] profiloPeriodo = Arrays.copyOfRange( profilo, offsetProfilo, offsetProfilo + numQuarti );
						FasciaOraria[] fascePeriodo = Arrays.copyOfRange( fasce, offsetOre, offsetOre + ore );
						List<Double> consumiPeriodo = calcolaConsumi(consumoFasce, dataPrimaLettura, dataLettura, inizioConsumi, fineConsumi, profiloPeriodo, fascePeriodo, monorario);
						
						consumi.addAll( consumiPeriodo );
						
						offsetOre += calcolaOffsetOre( dataLettura, dataPrimaLettura );
						dataPrimaLettura = dataLettura;
						consumoFasce = new double[FasciaOraria.values().length];
					}
				}

				else if ( ! dataLettura.equals(dataLetturaPrecedente))
				{
					// A meter serial change is accepted only when both readings share a date;
					// otherwise the curve cannot link the two meters.
					String matricolaPrevRil = letturaPrecedente.getMatricolaAtt();
					String matricola = rilevazione.getMatricolaAtt();
					throw new ConsumiException( ErroriElaborazione.INCONSISTENT_CAMBIO_CONTATORE,
							matricolaPrevRil, matricola, dataLettura, dataLetturaPrecedente, codicePod );
				}
				letturaPrecedente = rilevazione;
				attivaPrev = letturaPrecedente.getAttiva();
				// Stops at the first reading that reaches fineConsumi. An SMIS installation there
				// does not stop the loop, so the following reading can close the period.
				if( !dataLettura.before( fineConsumi ) && !letturaPrecedente.isSmisMontaggio() )
				{
					break;
				}
			}
			else if ( dataLettura.equals(dataLetturaPrecedente))
			{
				// Same-date readings replace the previous registers, so the last of them becomes
				// the base for the next difference.
				letturaPrecedente = rilevazione;
				attivaPrev = letturaPrecedente.getAttiva();
			}
		}
		return consumi;
	}

	/**
	 * An installation passes when it is dated exactly one day after the previous reading, or when
	 * it falls on or after inizioConsumi.
	 */
	private static boolean checkMontaggio( Date dataLettura, Date dataLetturaPrecedente, Date inizioConsumi )
	{
		return matchPrevDate( dataLettura, dataLetturaPrecedente )
				|| !dataLettura.before( inizioConsumi );
	}

	private static boolean matchPrevDate( Date dataLettura, Date dataLetturaPrecedente )
	{
		return CalendarTools.nextDay(dataLetturaPrecedente).equals(dataLettura);
	}

	/**
	 * False only when both serials are non-empty and different.
	 */
	private static boolean sameMatricola( LetturaSegnanti rilevazione, LetturaSegnanti prevRilevazione )
	{
		String matricola = rilevazione.getMatricolaAtt();
		String prevMatricola = prevRilevazione.getMatricolaAtt();
		return !( !StringUtils.isEmpty(matricola) 
				&& ! StringUtils.isEmpty(prevMatricola) && !matricola.equals(prevMatricola) );
	}

	/**
	 * Hours from the previous reading's date to this one, or 0 when there is no previous date.
	 */
	private static int calcolaOffsetOre( Date dataRilevazione, Date dataPrevRilevazione )
	{
		return dataPrevRilevazione == null ? 0 : getOre( dataPrevRilevazione, dataRilevazione );
	}

	/**
	 * Spreads one interval's band totals over its profile slice, then drops the quarters of days
	 * before inizioConsumi and after fineConsumi. Returns a subList view of the built list.
	 */
	public static List<Double> calcolaConsumi( double[] consumoFasce,
			Date dataMisuraIniziale,
			Date dataMisuraFinale,
			Date inizioConsumi,
			Date fineConsumi, 
			double[] profilo,
			FasciaOraria[] fasce, boolean monorario ) throws RoundingException
	{
		List<Double> consumi;

		if ( monorario )
		{
			double consumoMonorario = 0;
			for (double consumoFascia : consumoFasce)
			{
				consumoMonorario += consumoFascia;
			}
			consumi = getConsumiOrari( consumoMonorario, profilo );
		}
		else
		{
			consumi = getConsumiOrari(dataMisuraIniziale, dataMisuraFinale, consumoFasce, profilo, fasce);
		}
		Date previousDayInizio = CalendarTools.previousDay( inizioConsumi );
		// Example: initial reading Jan 28 and inizioConsumi Feb 1: the days Jan 29 to Jan 31 give
		// 72 hours, so 288 leading quarters are dropped. An initial reading on Jan 31 drops none.
		int offsetConsumiBefore = dataMisuraIniziale.before(previousDayInizio) ? getOre(dataMisuraIniziale, previousDayInizio) * 4 : 0;
		// Example: fineConsumi Feb 28 and final reading Mar 2: Mar 1 and Mar 2 give 48 hours, so
		// 192 trailing quarters are dropped.
		int offsetConsumiPost = dataMisuraFinale.after( fineConsumi) ? getOre( fineConsumi, dataMisuraFinale ) * 4 : 0;
		int consumiSize = consumi.size();
		return consumi.subList(offsetConsumiBefore, consumiSize - offsetConsumiPost);
	}

	/**
	 * Public per-band register difference with ka fixed at 1.0, using the same rollover and reset
	 * rules.
	 */
	public static double[] getConsumoFasce( double[] misuraIniziale, double[] misuraFinale, int numCifre, String codicePod, Date data, String flusso, boolean azzeramento ) throws MisuraException
	{
		double[] consumoFasce = new double[FasciaOraria.values().length];
		addConsumoComplessivo(consumoFasce, misuraIniziale, misuraFinale, 1.0, numCifre, codicePod, data, flusso, azzeramento);
		return consumoFasce;
	}

	/**
	 * Adds each band's consumption times kA into consumo, so repeated calls accumulate across
	 * readings.
	 */
	private static void addConsumoComplessivo( double[] consumo,
			double[] misuraIniziale, double[] misuraFinale, double kA , int numCifre, String codicePod, Date data, String flusso, boolean azzeramento ) throws MisuraException
	{
		for (FasciaOraria fascia : FasciaOraria.values())
		{
			int ordinal = fascia.ordinal();
			double consumoFascia;
			if ( azzeramento )
			{
				// With azzeramento the final register is itself the consumption, as if the meter
				// had been reset to zero.
				consumoFascia = misuraFinale[ordinal];
			}
			else
			{
				consumoFascia = misuraFinale[ordinal] - misuraIniziale[ordinal]; 
			}
			// A negative difference is read as a register rollover at 10^numCifre. It is accepted
			// only if the corrected value is at most half a full turn. Example: 5 digits, initial
			// 99980, final 20 gives 40 and is accepted; initial 100, final 50 gives 99950 and
			// throws.
			if ( consumoFascia < 0 )
			{
				double giroContatore = Math.pow(10.0, numCifre );
				consumoFascia += giroContatore;
				if ( consumoFascia > giroContatore / 2 )
				{
					throw new MisuraException(ErroriElaborazione.GIRO_CONTATORE_SPURIO, codicePod, data, flusso);
				}
			}
			consumo[ordinal] += consumoFascia * kA;
		}
	}

	/**
	 * Checks the preconditions of calcolaConsumi. The first reading must be before inizioConsumi,
	 * and the closing date must be on or after fineConsumi. The closing date is that of
	 * rilevazioneDaContratto when given, otherwise that of the last list reading. The profile
	 * needs four entries per hour of that span, and the band array one per hour.
	 */
	private static <R extends LetturaSegnanti> void checkInput( Date inizioConsumi, 
			Date fineConsumi, LetturaSegnanti primaMisura,
			List<R> rilevazioni, double[] profilo,
			FasciaOraria[] fasce, String codicePod,
			LetturaSegnanti rilevazioneDaContratto) throws ConsumiException
			{
		if ( rilevazioni.isEmpty() )
		{
			throw new ConsumiException( ErroriElaborazione.NO_RILEVAZIONI, inizioConsumi,
					fineConsumi, codicePod );
		}
		else
		{
			int numeroRilevazioni = rilevazioni.size();
			LetturaSegnanti ultimaRilevazione = rilevazioni.get(numeroRilevazioni - 1); 
			Date dataPrimaRilevazione = primaMisura.getDataMisura();
			Date dataUltimaRilevazione = rilevazioneDaContratto == null ? ultimaRilevazione.getDataMisura() : rilevazioneDaContratto.getDataMisura();
			// Without readings strictly before and reaching to the end of the period, the
			// consumption could not be cut to the period.
			if ( !dataPrimaRilevazione.before( inizioConsumi ) || dataUltimaRilevazione.before( fineConsumi ) )
			{
				ErroriElaborazione errore = ErroriElaborazione.NO_RILEVAZIONI_PERIODO;
				throw new ConsumiException( errore, inizioConsumi,
						fineConsumi, dataPrimaRilevazione, dataUltimaRilevazione, codicePod );
			}
			else
			{
				int ore = getOre( dataPrimaRilevazione, dataUltimaRilevazione );
				// Profile and band arrays built by getProfilo and getFasce for the same two dates
				// satisfy both checks.
				if ( ore * 4 != profilo.length )
				{
					throw new ConsumiException( ErroriElaborazione.PROFILO_NON_COERENTE );
				}
				if ( ore != fasce.length )
				{
					throw new ConsumiException( ErroriElaborazione.FASCE_NON_COERENTI );
				}
			}
		}
			}

	/**
	 * Counts the hours of the days strictly after startDate up to and including endDate, so a
	 * reading closes its own day. Example: Jan 31 to Feb 2 covers Feb 1 and Feb 2, so 48 hours on
	 * normal days.
	 */
	public static int getOre( Date startDate, Date endDate)
	{
		Date nextDaystartDate = CalendarTools.nextDay(startDate);
		Date nextDayEndDate = CalendarTools.nextDay(endDate);
		return CalendarTools.getHours(
				nextDaystartDate, nextDayEndDate );
	}
	
	/**
	 * Per-band variant: each band's total is spread over its own hours, using that band's summed
	 * weights.
	 */
	public static List<Double> getConsumiOrari(Date startDate, Date endDate, double[] consumoFasce, double[] profilo, FasciaOraria[] fasce) throws RoundingException
	{
		MisuraFasce sommaProfili = getSommaProfili( profilo, fasce );
		return buildConsumiOrari(startDate, endDate, consumoFasce, profilo, fasce, sommaProfili);
	}

	/**
	 * Single-total variant: the whole consumption is spread over all quarters in proportion to
	 * their weights.
	 */
	public static List<Double> getConsumiOrari( double consumoComplessivo, double[] profilo )
	{
		double sommaProfili = getSommaProfili( profilo );
		return buildConsumiOrari(consumoComplessivo, profilo, sommaProfili);
	}

	private static double getSommaProfili( double[] profilo )
	{
		double peso = 0;
		for (int index = 0; index < profilo.length; index++) {
			peso += profilo[index];
		}
		return peso;
	}
	
	/**
	 * Each quarter gets its weight's share of the total. If all weights are zero, the total is
	 * split evenly across the quarters, even though the divisor is named ore. Example: 96
	 * quarters, zero weights and 48 units give 0.5 each.
	 */
	private static List<Double> buildConsumiOrari( double consumoComplessivo, double[] profilo, double pesoComplessivo )
	{
		List<Double> consumi = new LinkedList<Double>();
		double ore = profilo.length;
		for (int index = 0; index < profilo.length; index++) {
			double peso = profilo[index];
			// When pesoComplessivo is zero, an empty profile simply produces an empty list.
			double consumo = pesoComplessivo == 0 ? consumoComplessivo / ore : consumoComplessivo / pesoComplessivo * peso;
			consumi.add(consumo);
		}
		return consumi;
	}


	/**
	 * Quarter index divided by 4 gives the hour, and the hour gives the band. Each quarter gets
	 * its weight's share of that band's total. Bands whose weights sum to zero are split evenly
	 * over their quarters: 10 hours and 20 units give 0.5 per quarter.
	 */
	private static List<Double> buildConsumiOrari( Date startDate, Date endDate, double[] consumoFasce, double[] profilo, FasciaOraria[] fasce,
			MisuraFasce pesi ) throws RoundingException
	{
		List<Double> consumi = new LinkedList<Double>();
		double[] ore = oreFascia(fasce);
		double totale = 0;
		for (int index = 0; index < profilo.length; index++) {
			double peso = profilo[index];
			int ora = (index) / 4;
			FasciaOraria fascia = fasce[ora];
			double pesoFascia = pesi.getValue(fascia);
			double consumoFascia = consumoFasce[fascia.ordinal()];
			// Zero weight divides by that band's quarter count, which is never zero here because
			// the band occurs at this hour.
			double consumo = pesoFascia == 0 ? consumoFascia / (ore[fascia.ordinal()] * 4) : consumoFascia / pesoFascia * peso;
			consumi.add(consumo);
			totale += consumo;
		}
		// The spread values must add back to the band totals within 1e-08. A band with consumption
		// but no hours in fasce is never spread, so that mismatch raises RoundingException.
		for (double consumoFascia : consumoFasce) {
			totale -= consumoFascia;
		}
		if (Math.abs(totale) > 1e-08)
		{
			throw new RoundingException(startDate, endDate);
		}
		return consumi;
	}



	/**
	 * Counts the hours assigned to each band, indexed by band ordinal.
	 */
	private static double[] oreFascia(FasciaOraria[] fasce)
	{
		double[] ore = new double[FasciaOraria.values().length];
		for (FasciaOraria fascia  : fasce) {
			ore[fascia.ordinal()] += 1;
		}
		return ore;
	}
	
	/**
	 * Sums quarter weights per band, using the same index/4 mapping as buildConsumiOrari.
	 */
	private static MisuraFasce getSommaProfili(double[] profilo, FasciaOraria[] fasce)
	{
		double[] pesi = new double[FasciaOraria.values().length];
		for (int index = 0; index < profilo.length; index++)
		{
			double peso = profilo[index];
			int ora = (index) / 4;
			FasciaOraria fascia = fasce[ora];
			pesi[fascia.ordinal()] += peso;
		}
		return new BasicMisuraFasce(null, pesi);
	}
	
	
	/**
	 * Builds four weights per hour for the days after dataFirst through dataLast. It reads monthly
	 * profile data keyed by distributor, the zone of cdComIst, the year and the month. Each day's
	 * values must number exactly four per hour, or the array is overfilled or left with trailing
	 * zeros.
	 */
	public static double[] getProfilo( String pivaDistributore, Date dataFirst, Date dataLast, String cdComIst, ServiceStatus status ) throws DataNotFoundException
	{
		int size = ((CalendarTools.getHours( CalendarTools.nextDay( dataFirst ), CalendarTools.nextDay( dataLast ) )) * 4);
		double[] profilo = new double[size];
		int idZona = status.getIdZona(cdComIst);
		PraMap praMap = status.getPraMap();
		Date startDate = CalendarTools.nextDay(dataFirst);
		PelvadexCalendar calendar = new PelvadexCalendar(startDate);
		// Moving to the first of the month makes the loop visit every month from the day after
		// dataFirst up to the month of dataLast.
		calendar.setGiorno(1);
		int indexProfilo = 0;
		while (!calendar.getDate().after(dataLast))
		{
			int currAnno = calendar.getAnno();
			Month currMese = calendar.getMese();
			PraMensile praMese = praMap.get( pivaDistributore, idZona, currAnno, currMese);
			
			for (PraGiornaliero praGiorno : praMese.getPra())
			{
				Date date = praGiorno.getDate();
				// Days outside the open-closed range (dataFirst, dataLast] are skipped, matching
				// the size computed by getOre.
				if ( date.after(dataFirst) && !date.after(dataLast) )
				{
					for( double pra : praGiorno.getValues() )
					{
						profilo[indexProfilo] = pra;
						indexProfilo++;
					}
				}
			}
			calendar.addMesi(1);
		}
		return profilo;
	}
	
	/**
	 * Builds one band per hour for the days after dataFirst through dataLast. The bands come from
	 * the monthly band calendar of the commercial offer's calendar id, walked month by month as
	 * getProfilo walks the profile.
	 */
	public static FasciaOraria[] getFasce( String codicePod, String codiceOfferta, Date dataFirst, Date dataLast, ServiceStatus status ) throws CalendarNotFoundException
	{
		int size = getOre(dataFirst, dataLast);
		FasciaOraria[] fasce = new FasciaOraria[size];
		CalendarMap calendarMap = status.getCalendarMap();
		String idCalendario = getCalendarId(codiceOfferta, status);
		Date startDate = CalendarTools.nextDay( dataFirst );
		PelvadexCalendar calendar = new PelvadexCalendar(startDate);
		calendar.setGiorno(1);
		int indexFasce = 0;
		while (!calendar.getDate().after(dataLast))
		{
			int currAnno = calendar.getAnno();
			Month currMese = calendar.getMese();
			CalendarioFasceMensile calMese = CalendarioCommercialeHelper.getCalendario(
					idCalendario, currAnno, currMese, codicePod, calendarMap);
			
			for (CalendarioFasceGiornaliero calGiorno : calMese)
			{
				Date date = calGiorno.getDate();
				if ( date.after(dataFirst) && !date.after(dataLast) )
				{
					int hoursOfDay = CalendarTools.getHoursOfDay( date );
					for ( int index = 0; index < hoursOfDay; index++)
					{
						// On days of 23 or 25 hours the hour position is remapped onto the
						// calendar's slots of that day.
						int fixedIndex = fixIndex( index, hoursOfDay );
						CalendarioFasceOrario calOra = calGiorno.get( fixedIndex );
						fasce[indexFasce] = calOra.getFascia();
						indexFasce++;
					}
				}
			}
			calendar.addMesi(1);
		}
		return fasce;
	}

	public static String getCalendarId( String codiceOfferta, ServiceStatus status )
	{
		OffertaCommerciale offerta = status.getOffertaCommerciale(codiceOfferta);
		return offerta.getCalendarId();
	}

	// Maps the hour index of a daylight-saving change day onto the calendar's hourly slots
	private static int fixIndex( int index, int hoursOfDay )
	{
		int fixedIndex;
		if ( hoursOfDay == 24 )
		{
			fixedIndex = index;
		}
		else if ( hoursOfDay == 23 )
		{
			// On a 23-hour day, hours 0 to 3 keep their slot and later hours move up one, so slot
			// 4 is skipped; hour 22 reads slot 23.
			fixedIndex = index <= 3 ? index : index + 1;
		}
		else
		{
			// Any other length, such as 25 hours, moves hours from 4 on down one, so slot 3 is
			// read twice and hour 24 reads slot 23.
			fixedIndex = index <= 3 ? index : index - 1;
		}
		return fixedIndex;
	}
	
	/**
	 * Maps a flow code and flags to a single-letter reading type. The first matching rule wins, so
	 * order matters. Flow prefix R or DSR, or membership in StrategyHelper.MOROSITA, beats every
	 * flag. VP is tested before the plain V rules. codiceFlusso must be non-null, while a null
	 * tipoRaccolta counts as empty.
	 */
	public static String getTipoLettura( boolean stimata, String codiceFlusso, String tipoRaccolta, boolean volturaIV, boolean calcolata )
	{
		String flusso = codiceFlusso.toUpperCase();
		String raccolta = tipoRaccolta == null ? "" : tipoRaccolta.toUpperCase();
		String tipo;
		// Example: flow "vp01", not estimated, not calculated gives "E"; "V01" gives "A" with
		// volturaIV and "V" without.
		if ( flusso.startsWith("R") || flusso.startsWith("DSR") || StrategyHelper.MOROSITA.contains( flusso.toUpperCase() ) )
		{
			tipo = "R"; 
		}
		else if ( flusso.startsWith("SMIS") && raccolta.equals("M") )
		{
			tipo = "M"; 
		}
		else if ( flusso.startsWith("SMIS") && raccolta.equals("S") )
		{
			tipo = "G"; 
		}
		else if ( stimata )
		{
			tipo = "S";
		}
		else if ( flusso.startsWith("INT") || calcolata )
		{
			tipo = "C";
		}
		else if ( flusso.startsWith("VP"))
		{
			tipo = "E";
		}
		else if ( flusso.startsWith("GIADA") || flusso.startsWith("SNM") || ( flusso.startsWith("V") && volturaIV ))
		{
			tipo = "A";
		}
		else if ( flusso.startsWith("V") )
		{
			tipo = "V";
		}
		else
		{
			tipo = "E";
		}
		return tipo;
	}
	
	/**
	 * Returns the sub-applications for the month when the contract or its flat type is fixing;
	 * otherwise it returns only the contract's own application. An empty lookup throws
	 * DataNotFoundException with SUBAPP_NOTFOUND when the flat type is fixing.
	 */
	public static List<Applicazione> getSubApplicazioni( ContrattoEle contratto, int anno,
			Month mese, ServiceStatus status, MisureDao misureDao ) throws DataNotFoundException
	{
		Applicazione applicazione = status.getApplicazione(contratto);
		TipoFlat tipoFlat = applicazione.getTipoFlat();
		List<Applicazione> subApplicazioni;
		if ( contratto.isFixing() || tipoFlat.isFixing() )
		{
			subApplicazioni = TariffeCommonHelper.getSubapplicazioni( applicazione, anno, mese, status, misureDao );
			if ( subApplicazioni.isEmpty() )
			{
				if ( tipoFlat.isFixing() )
				{
					ErroriElaborazione errore = ErroriElaborazione.SUBAPP_NOTFOUND;
					String message = errore.getMessage();
					int idTipoApp = applicazione.getTipo();
					int ordinal = errore.ordinal();
					throw new DataNotFoundException(message, idTipoApp , ordinal );
				}
				else
				{
					// When only the contract is fixing, the application itself is added to the
					// returned list, which must therefore be modifiable.
					subApplicazioni.add(applicazione);
				}
			}
		}
		else
		{
			// Fixed-size single-element list; callers cannot add to it.
			subApplicazioni = Arrays.asList( new Applicazione[]{applicazione} );
		}
		return subApplicazioni;
	}

	/**
	 * Later of the two dates, letting either be null.
	 */
	public static Date handleStartDate( Date inizioMese, Date inizioContratto )
	{
		return CalendarTools.maxNullable( inizioContratto, inizioMese );
	}

	/**
	 * Returns inizioContratto when it is after inizioMese, otherwise inizioMese; inizioContratto
	 * must be non-null. When the contract starts later, the accumulator is first advanced through
	 * the day before the contract start. Its built measures are not kept.
	 */
	public static Date handleStartDate( Date inizioMese,
			Date inizioContratto, boolean orario, 
			TariffeAccumulator accumulator )
					throws InvalidCurvaRilevazioniException, InvalidCurvaIndiciException, IncoherentKException,
					SmisException

	{
		Date tariffaStartDate;
		if ( inizioContratto.after( inizioMese ) )
		{
			if ( accumulator != null )
			{
				PrezzoExtractor extractor = new NullPrezzoExtractor();
				Date prevDate;
				PelvadexCalendar prevCalendar = new PelvadexCalendar(inizioContratto);
				prevCalendar.addGiorni(-1);
				prevDate = prevCalendar.getDate();
				MisuraFasceQuantita misura;
				// Repeats while the accumulator returns a measure dated before the day before the
				// contract start, so it stops on null or on the first measure reaching that day.
				do
				{
					misura = accumulator.buildMisura( prevDate, orario, extractor );
				}
				while ( misura != null && misura.getDate().before(prevDate));
			}
			tariffaStartDate = inizioContratto;
		}
		else
		{
			tariffaStartDate = inizioMese;
		}
		return tariffaStartDate;
	}

	/**
	 * Searches the company lists in map iteration order and returns the first one that holds
	 * codicePod, skipping lists that throw DataNotFoundException for it. If none holds it, or the
	 * found entry is null, a DataNotFoundException "contratto.notFound" is thrown.
	 */
	public static List<ContrattoEle> getContrattiPod( String codicePod,
			MappaContratti contratti ) throws DataNotFoundException
	{
		List<ContrattoEle> contrattiPod = null;
		for ( Map.Entry<String, ContrattiPodList> entry : contratti.entrySet() )
		{
			ContrattiPodList contrattiAzienda = entry.getValue();
			try
			{
				contrattiPod = contrattiAzienda.get(codicePod);
				break;
			}
			catch (DataNotFoundException e)
			{
				continue;
			}
		}
		if ( contrattiPod == null )
		{
			throw new DataNotFoundException("contratto.notFound", codicePod, 0);
		}
		return contrattiPod;
	}

	/**
	 * Lets ContrattiEleHelper.getFixingSwap feed an accumulator for the calendar month, with the
	 * year's day count. It returns the accumulator's total, so an option or loss coefficient error
	 * only logs a warning and yields whatever was accumulated before it.
	 */
	public static double getConsumoFixingSwap( String codicePod, int anno, Month mese,
			List<ContrattoEle> contrattiPod, ServiceStatus status )
					throws DataNotFoundException
	{
		long giorniAnno = CalendarTools.getDaysOfYear(anno);
		Date inizioMese = CalendarTools.getDate(anno, mese, 1);
		Date inizioNext = CalendarTools.getNextMese(anno, mese);
		GetConsumoFixingSwapAccumulator accumulator = new GetConsumoFixingSwapAccumulator(giorniAnno, inizioMese, inizioNext);
		try
		{
			ContrattiEleHelper.getFixingSwap(codicePod, contrattiPod, status, accumulator);
		}
		catch (InconsistentOptionException | MissingCoeffPerditeException exc)
		{
			Logger logger = status.getLogger();
			logger.log(Level.WARNING, exc.toString(), exc );
		}
		return accumulator.getConsumoFixingSwap();
	}

	/**
	 * Loss coefficient looked up by the contract's livello for the given date.
	 */
	public static double getCoeffPerdite( Contratto contratto, Date data, ServiceStatus status )
			throws MissingCoeffPerditeException, DataNotFoundException
	{
		int livello = contratto.getLivello();
		return status.getCoeffPerdite( livello, data );
	}

	/**
	 * Sums the contract's share of every fixing swap option.
	 */
	public static double getConsumoFixingSwap( Contratto contratto,
			double consumoTotaleFixingSwap,
			List<MultipuntoOption> opzioniFixingSwap,
			long giorniAnno,
			Date inizioMese, Date inizioNext )
	{
		double volume = 0;
		for (MultipuntoOption option : opzioniFixingSwap)
		{
			volume += getConsumoFixingSwap( contratto, consumoTotaleFixingSwap, option, giorniAnno, inizioMese, inizioNext );
		}
		return volume;
	}

	public static double getConsumoFixingSwap( Contratto contratto,
			double consumoTotaleFixingSwap,
			MultipuntoOption option,
			long giorniAnno,
			Date inizioMese, Date inizioNext )
	{
		double qtConsum = getConsumoFixingSwap( contratto, giorniAnno, inizioMese, inizioNext );
		// The contract's quota of the month divided by the total of all contracts. A zero total
		// gives an infinite or NaN share under double arithmetic.
		double coeffRipartizione = qtConsum / consumoTotaleFixingSwap;
		return option.getVolume() * coeffRipartizione;
	}

	/**
	 * Pro-rates the annual quantity qtconsum to the days the contract is active within the month:
	 * the later of validity and month start, up to the earlier of contract end and next month
	 * start.
	 */
	public static double getConsumoFixingSwap( Contratto contratto, long giorniAnno, Date inizioMese, Date inizioNext )
	{
		Date dataValidita = contratto.getDataValidita();
		Date dataScadenza = contratto.getDataScadenza();
		Date dataSospensione = contratto.getDataSospensione();
		Date fineContratto = CalendarTools.minNullable( dataScadenza, dataSospensione );
		if ( fineContratto != null )
		{
			// The earlier of expiry and suspension is moved one day on, so the contract's last day
			// counts the same way inizioNext bounds the month.
			fineContratto = CalendarTools.nextDay( fineContratto );
		}
		Date start = CalendarTools.maxNullable( dataValidita, inizioMese );
		Date end = CalendarTools.minNullable( fineContratto, inizioNext );
		long giorniCompetenza = CalendarTools.getDays( start, end );
		// Example: qtconsum 36500, giorniCompetenza 11, giorniAnno 365 gives 1100.
		return contratto.getQtconsum() * giorniCompetenza / giorniAnno;
	}

}
