/*
 * Declares the data-access contract for measurement records, on top of the basic measure DAO and
 * the logging DAO it extends. Most readers take a pod or list of pods, a year and Month or a date
 * range, and an Iterable<StatoMisure> filter. They return lists or maps of Pdo, Mno, Mno2GE, Snf
 * and Sof. The Xml variants also take a TipoFlusso and a Partition, the same type that the
 * partition and prefix listings return. Single-record lookups declare DataNotFoundException, and
 * the record methods take a TalkManager and report their outcome as a boolean.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.dao.BasicMisureDao;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.misure.Lettura;
import biz.pelvadex.prebilling.model.misure.Misure;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.Rno;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.model.misure.Sof;
import biz.pelvadex.prebilling.model.pra.PraMensile;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.model.tariffe.Comune;
import biz.pelvadex.prebilling.services.reseller.FlussoReseller;
import biz.pelvadex.prebilling.services.tariffe.AliquotaPerdite;
import biz.pelvadex.prebilling.services.tariffe.Destinatari;
import biz.pelvadex.prebilling.services.tariffe.ValorePicco;
import biz.pelvadex.prebilling.services.volture.model.FlussoInterno;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.web.tariffe.MultipuntoAna;
import biz.pelvadex.prebilling.web.xml.Partition;
import biz.pelvadex.prebilling.web.xml.filtri.FiltriXml;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.db.LoggingDao;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMapKey;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;
import org.lanbenex.pelvadex.structures.setmap.SetMap;

/**
 * Interfaccia del DAO per le misure.
 * 
 */
public interface MisureDao extends BasicMisureDao, LoggingDao {

	/**
	 * Restituisce una lista di misure di presenza giunta nel mese.
	 * 
	 * @param anno
	 *            anno
	 * @param mese
	 *            mese
	 * @param pod
	 *            pod
	 * @param azienda
	 *            codice dell'azienda
	 * @param stati
	 *            ultimi stati
	 * @return una lista di misure di presenza giunte nel mese
	 */
	List<Pdo> getPdoMese(int anno, Month mese, String pod, String azienda,
			Iterable<StatoMisure> stati);

	/**
	 * Ricerca TUTTE le misure di presenza di cui viene riconosciuto il mese
	 * all'interno della data registrazione.
	 * 
	 * @param anno
	 *            anno
	 * @param mese
	 *            mese
	 * @param pod
	 *            pod
	 * @param azienda
	 *            codice dell'azienda
	 * @param stati
	 *            ultimi stati
	 * @return lista di misure di presenza
	 */
	List<Pdo> getPdoFinoMese(int anno, Month mese, String pod, String azienda,
			Iterable<StatoMisure> stati);

	/**
	 * Ricerca TUTTE le misure di presenza di cui viene riconosciuto il mese
	 * all'interno della data registrazione.
	 * 
	 * @param anno
	 *            anno
	 * @param mese
	 *            mese
	 * @param pod
	 *            pod
	 * @param aziende
	 *            lista di codice dell'azienda
	 * @param stati
	 *            ultimi stati
	 * @return lista di misure di presenza
	 */
	List<Pdo> getPdoFinoMese(int anno, Month mese, String pod,
			List<String> aziende, Iterable<StatoMisure> stati);

	/**
	 * Ricerca TUTTE le misure di presenza 2G riconducibili al mese.
	 * 
	 * @param anno
	 *            anno
	 * @param mese
	 *            mese
	 * @param pod
	 *            pod
	 * @param stati
	 *            ultimi stati
	 * @return lista di misure
	 */
	List<Mno> getPdo2GRFinoMese(int anno, Month mese, String pod,
			Iterable<StatoMisure> stati);

	/**
	 * Ricerca TUTTE le misure di presenza 2G riconducibili al mese.
	 * 
	 * @param anno
	 *            anno
	 * @param mese
	 *            mese
	 * @param pods
	 *            lista di pod
	 * @param stati
	 *            ultimi stati
	 * @return lista di misure
	 */
	List<Mno> getPdo2GRFinoMese(int anno, Month mese, List<String> pods,
			Iterable<StatoMisure> stati);

	/**
	 * Filters by a single String stato rather than an Iterable<StatoMisure>, and takes both a
	 * Partition slice and a TalkManager alongside the registration date range.
	 */
	List<Pdo> getPdoXml(String azienda, TipoFlusso tipoflusso, String pod,
			int anno, String codice, Date dataInizio, Date dataFine,
			String codiceFlusso, String stato, Partition partition,
			TalkManager talkManager);

	/**
	 * Returns Mno, not Pdo, and takes a categoria where getPdoXml takes codiceFlusso and stato;
	 * the same name is also used for a single-pod overload that takes only a pod and a
	 * TalkManager.
	 */
	List<Mno> getPdo2GRXml(String azienda, TipoFlusso tipoFlusso, String pod,
			int anno, String codice, Date dataInizio, Date dataFine,
			String categoria, Partition partition,
			TalkManager talkManager);

	/**
	 * Argument order differs from getPno2GPeriodoXml: here tipoFlusso sits before categoria, there
	 * it comes last after the Partition, so calls cannot be copied between the two unchanged.
	 */
	List<Mno> getPnoPeriodoXml(String azienda, int anno, String voltura,
			Date dataInizio, Date dataFine, TipoFlusso tipoFlusso,
			String categoria, Partition partition);

	/**
	 * Takes TipoFlusso last, after the Partition; see the ordering note on getPnoPeriodoXml.
	 */
	List<Mno> getPno2GPeriodoXml(String azienda, int anno, String voltura,
			Date dataInizio, Date dataFine, String categoria,
			Partition partition, TipoFlusso tipoFlusso);

	/**
	 * The two getPnoPeriodo overloads differ only in String versus List<String> for the pod, so a
	 * literal null third argument is ambiguous and must be cast to choose one.
	 */
	List<Mno> getPnoPeriodo(int anno, Month mese, String pod,
			Iterable<StatoMisure> stati);

	List<Mno> getPnoPeriodo(int anno, Month mese, List<String> pod,
			Iterable<StatoMisure> stati);

	List<Mno> getPnoElaborati(String pod, Date data);

	List<Mno> getPdo2GRElaborati(String pod, Date data);

	/**
	 * The Date comes before the year here, while most readers in this interface put the year
	 * first.
	 */
	List<Mno> getPnoSoTardivo(Date data, int anno, String pod);

	/**
	 * Declared with the wildcard List<? extends Mno>, so callers can read elements as Mno but
	 * cannot add to the returned list.
	 */
	List<? extends Mno> getPdo2GRSoTardivo(Date data, int anno, String pod);

	List<Mno> getPnoTecniche(int anno, Month mese, List<String> pods,
			Iterable<StatoMisure> stati);

	/**
	 * Selects by Funzionalita rather than by year and month, returning Pdo for the given pods and
	 * states.
	 */
	List<Pdo> getRfo(Funzionalita funzionalita, List<String> pods,
			Iterable<StatoMisure> stati);

	List<Pdo> getRfoXml(String azienda, int anno, String pod, Date dataInizio,
			Date dataFine, String codice);

	/**
	 * Overloaded by getSnm(Mno), which returns one record and declares DataNotFoundException
	 * instead of returning a list.
	 */
	List<Mno> getSnm(List<String> pods, Iterable<StatoMisure> stati);

	List<Mno> getSnmXml(String azienda, String pod, int anno, String id,
			Date dataRegInizio, Date dataRegFine, TipoFlusso frt,
			String fRT_ID_TP);

	/**
	 * The List<String> and String overloads of getSnfs make a bare null pod argument ambiguous at
	 * compile time.
	 */
	List<Snf> getSnfs(List<String> pods, Iterable<StatoMisure> stati);

	List<Snf> getSnfs(String pod, Iterable<StatoMisure> stati);

	/**
	 * TipoFlusso leads the argument list here, whereas getSofXml takes no TipoFlusso at all.
	 */
	List<Snf> getSnfXml(TipoFlusso tipoFlusso, String azienda, int anno,
			String pod, Date dataInizio, Date dataFine, String codice);

	List<Sof> getSofXml(String azienda, int anno, String pod, Date dataInizio,
			Date dataFine, String codice);

	List<Sof> getSofs(List<String> pods, Iterable<StatoMisure> stati);

	List<Mno> getRnoXml(TipoFlusso tipoFlusso, String azienda, int anno,
			String pod, Date dataInizio, Date dataFine, String codice);

	/**
	 * Filters by a list of trattamenti codes rather than by StatoMisure.
	 */
	List<Rno> getRno(String pod, List<String> trattamenti);

	/**
	 * Returns a Misure<Mno> wrapper, while the getVnos(String) overload returns a plain List<Mno>.
	 */
	Misure<Mno> getVnos(List<String> pods, Iterable<StatoMisure> stati);

	Misure<Mno> getPdo2GRV(List<String> pods, Iterable<StatoMisure> stati);

	/**
	 * Takes both a String tipoFlussoRT and a TipoFlusso frt, plus the fRT_ID_TP code, so the two
	 * type arguments must be kept consistent by the caller.
	 */
	List<Mno> getMnoXml(String tipoFlussoRT, String azienda, int anno,
			String pod, Date dataRegInizio, Date dataRegFine, TipoFlusso frt,
			String fRT_ID_TP);

	/**
	 * Keyed by String and bounded by one measurement year and month, with no pod or state filter.
	 */
	SafeMap<String, Mno> getPnosRiallineamento(int annoMisura, Month meseMisura);

	List<PelvadexCalendar> getPnoMonths(List<String> pods, int year, Month month);

	List<PelvadexCalendar> getMnoMonths();

	List<PelvadexCalendar> getPdoMonths();

	@Deprecated
	List<PelvadexCalendar> getSnfMonths();

	@Deprecated
	List<PelvadexCalendar> getSofMonths();

	/**
	 * Overloads the no-argument getPdoMonths with a company list and a year and month bound.
	 */
	List<PelvadexCalendar> getPdoMonths(List<String> aziende, int anno, Month mese);

	/**
	 * The 2G partition readers restrict to the given pods; the prefix readers take the same
	 * period, prefix and count without any pods.
	 */
	List<Partition> getMno2GPartitions(List<String> pods,
			PelvadexCalendar periodo, String prefisso, int numero);

	List<Partition> getMnoPrefixes(PelvadexCalendar periodo, String prefisso,
			int numero);

	List<Partition> getPdo2GPartitions(List<String> pods,
			PelvadexCalendar periodo, String prefisso, int numero);

	List<Partition> getPdoPrefixes(PelvadexCalendar periodo, String prefisso,
			int numero);

	@Deprecated
	List<Partition> getSnfPrefixes(PelvadexCalendar periodo, String prefisso,
			int numero);

	@Deprecated
	List<Partition> getSofPrefixes(PelvadexCalendar periodo, String prefisso,
			int numero);

	ListMapKey<String, Mno> getSmis(String pod, String azienda,
			Iterable<StatoMisure> stati);

	ListMapKey<String, Mno> getSmis(String pod, List<String> aziende,
			Iterable<StatoMisure> stati);

	ListMapKey<String, Mno> getSmisXml(String azienda, int anno,
			String pod, Date dataRegInizio, Date dataRegFine,
			String tipoRT);

	List<Mno> getPnoSospette(int anno, Month mese, List<String> pods);

	/**
	 * The four StatoContainer recorders and the four ServiceStatus recorders after them all return
	 * a boolean and declare no checked exception, so the outcome reaches callers through that flag
	 * or an unchecked exception.
	 */
	boolean recordStatoSwitch(StatoContainer stato, TalkManager tm);

	boolean recordStatoLetture(StatoContainer stato, TalkManager tm);

	boolean recordStatoPod(StatoContainer stato, TalkManager tm);

	boolean recordStatoConsolidamento(StatoContainer stato, TalkManager tm);

	boolean recordStatoTariffe(ServiceStatus stato, TalkManager tm);

	boolean recordStatoVolture(ServiceStatus stato, TalkManager tm);

	boolean recordStatoFlussiInterni(ServiceStatus stato, TalkManager tm);

	boolean recordStatoMisure(ServiceStatus stato, TalkManager tm);

	SafeListMap<String, Prestazione> getPrestazioni();

	/**
	 * The getStatoPod overloads taking (String, String, String) and (String, String, Date) clash
	 * on a literal null third argument, which then needs a cast.
	 */
	StatoPod getStatoPod(String pod, String azienda,
			String prestazione, String statoPratica, Date anno,
			String tipoProcedura) throws DataNotFoundException;

	StatoPod getLastStatoPod(String pod, String azienda,
			String statoPratica, Date anno, String codice) throws DataNotFoundException;

	StatoPod getStatoPod(String pod, String azienda,
			String statoPratica) throws DataNotFoundException;

	/**
	 * Shares its first four parameter types with getStatoPodUtente, which adds a codiceUtente.
	 */
	StatoPod getStatoPodGestore(String pod, String azienda,
			String statoPratica, String codicePratica) throws DataNotFoundException;

	StatoPod getStatoPodUtente(String pod, String azienda,
			String statoPratica, String codicePratica, String codiceUtente) throws DataNotFoundException;

	StatoPod getStatoPod(String pod, String azienda,
			Date annoPronto) throws DataNotFoundException;

	/**
	 * Takes an existing StatoPod as input alongside the pod keys, as does getStatoPodApertura with
	 * the same parameter list.
	 */
	StatoPod getStatoPodChiusura(String pod, String azienda,
			String prestazione, Date anno, StatoPod statoPod) throws DataNotFoundException;

	StatoPod getStatoPodApertura(String pod, String azienda,
			String prestazione, Date anno, StatoPod statoPod) throws DataNotFoundException;

	/**
	 * Returns a primitive int and declares no exception, so there is no null result to check.
	 */
	int getNuprogre(String pod, String cdaziend, Date dateAdd);

	/**
	 * Restituisce i flussi 2GEA in cui la misura è cumulativa.
	 * 
	 * @param azienda
	 *            codice azienda
	 * @param oldAnno
	 *            anno
	 * @param pod
	 *            pod
	 * @param date
	 *            data inizio
	 * @return un oggetto 2GEA
	 */
	List<Mno2GE> get2geaXml(String azienda, int oldAnno, String pod,
			Date date, Date dateRegFine, TipoFlusso _2GEA,
			String exportStatus, Partition part);

	/**
	 * Restituisce i flussi PDO2GEA in cui la misura è cumulativa.
	 * 
	 * @param azienda
	 *            codice azienda
	 * @param oldAnno
	 *            anno
	 * @param pod
	 *            pod
	 * @param date
	 *            data inizio
	 * @return un oggetto PDO2GEA
	 */
	List<Mno2GE> getPdo2gREaXml(String azienda, int oldAnno,
			String pod, Date date, Date dateRegFine,
			TipoFlusso tipoFlusso, String exportStatus, Partition part);

	/**
	 * The eight single-pod 2G readers from here on all take only a pod, return one Mno2GE and
	 * declare DataNotFoundException.
	 */
	Mno2GE getPdo2geaXml(String pod)
			throws DataNotFoundException;

	Mno2GE getPdo2gerXml(String pod)
			throws DataNotFoundException;

	Mno2GE getPdo2gercXml(String pod)
			throws DataNotFoundException;

	Mno2GE getPdo2geriXml(String pod)
			throws DataNotFoundException;

	Mno2GE getPno2geaXml(String pod)
			throws DataNotFoundException;

	Mno2GE getPno2gerXml(String pod)
			throws DataNotFoundException;

	Mno2GE getPno2gercXml(String pod)
			throws DataNotFoundException;

	Mno2GE getPno2geriXml(String pod)
			throws DataNotFoundException;

	/**
	 * The get2gerXml, get2gercXml and get2geriXml readers share one signature that includes a
	 * boolean soloIC; the getPdo2gRE variants below drop that flag.
	 */
	List<Mno2GE> get2gerXml(String azienda, int anno, String flusso,
			Date dataInizio, Date dataFine, TipoFlusso flussoSpecifico, boolean soloIC,
			String t, Partition p);

	List<Mno2GE> get2gercXml(String azienda, int anno, String flusso,
			Date dataInizio, Date dataFine, TipoFlusso flussoSpecifico, boolean soloIC,
			String t, Partition p);

	List<Mno2GE> get2geriXml(String azienda, int anno, String flusso,
			Date dataInizio, Date dataFine, TipoFlusso flussoSpecifico, boolean soloIC,
			String t, Partition p);

	List<Mno2GE> getPdo2gRErXml(String azienda, int anno, String flusso,
			Date dataInizio, Date dataFine, TipoFlusso flussoSpecifico,
			String t, Partition p);

	List<Mno2GE> getPdo2gRERcXml(String azienda, int anno, String flusso,
			Date dataInizio, Date dataFine, TipoFlusso flussoSpecifico,
			String t, Partition p);

	List<Mno2GE> getPdo2gREriXml(String azienda, int anno, String flusso,
			Date dataInizio, Date dataFine, TipoFlusso flussoSpecifico,
			String t, Partition p);

	/**
	 * Chiude la sorgente dati.
	 */
	void close();

	/**
	 * Single-pod overload returning a plain list instead of the Misure wrapper from getVnos(List,
	 * Iterable).
	 */
	List<Mno> getVnos(String pod);

	ListMap<String, Mno> getRsnRnv(int annoMisura, Month meseMisura,
			List<String> pods);

	List<Mno> getRnvXml(String azienda, int anno, String pod, Date dataInizio,
			Date dataFine, TipoFlusso tipoFlusso, String codice);

	List<Mno> getRsnXml(String azienda, int anno, String pod, Date dataInizio,
			Date dataFine, TipoFlusso tipoFlusso, String codice);

	/**
	 * Overloaded by getPdo(String, int, Month, String, Iterable); both declare
	 * DataNotFoundException, but only this one takes a TalkManager.
	 */
	Pdo getPdo(String pod, TalkManager tm) throws DataNotFoundException;

	/**
	 * Same name as the list-returning getPdo2GRXml, but it takes only a pod and a TalkManager and
	 * returns a single Mno.
	 */
	Mno getPdo2GRXml(String pod, TalkManager tm) throws DataNotFoundException;

	Mno getMno(String pod) throws DataNotFoundException;

	Snf getSnf(String pod) throws DataNotFoundException;

	Sof getSof(String pod) throws DataNotFoundException;

	/**
	 * Map values are PraticaVolo, the element type that saveFlussiInterni accepts.
	 */
	Map<String, PraticaVolo> getVirtualPiv();

	/**
	 * Takes the state codes to match as a String array, unlike the other StatoPod lookups.
	 */
	StatoPod getStatoPodFlusso(String pod, String[] lastStatePodFlusso, String azienda,
			Date data) throws DataNotFoundException;

	Snf getSnf(String pod, Date data, boolean findLast)
			throws DataNotFoundException;

	void updateMatricolaStatoPod(String pod, String vecchia, String nuova);

	/**
	 * getPnoConsolidamento and getPdoConsolidamento share this signature, and both return a
	 * String-keyed ListMap of Mno.
	 */
	ListMap<String, Mno> getPnoConsolidamento(List<String> pods,
			PelvadexCalendar pelvadexMonth, String azienda);

	ListMap<String, Mno> getPdoConsolidamento(List<String> pods,
			PelvadexCalendar pelvadexMonth, String azienda);

	List<Mno> getPnoPodXml(String pod, Date dataRegInizio, Date dataRegFine,
			String tipoRT);

	List<Pdo> getPdoPod(String pod, Date dataRegInizio, Date dataRegFine,
			String codice, TipoFlusso tipoflusso, String codiceFlusso,
			TalkManager tm);

	List<Pdo> getRfosPod(String pod, Date dataRegInizio, Date dataRegFine,
			String tipoRT, TalkManager tm);

	List<Mno> getRnosPodXml(String pod, Date dateFormat, Date dateFormat2,
			String fRT_ID_TP);

	List<Mno> getRnvPod(String pod, Date dataRegInizio, Date dataRegFine,
			String tipoRT);

	List<Mno> getRsnPodXml(String pod, Date formatDate, Date formatDate2,
			String fRT_ID_TP);

	List<Snf> getF2gPod(String pod, Date dataRegInizio, Date dataRegFine,
			String tipoFlusso_RT);

	ListMapKey<String, Mno> getSmisPodXml(String pod,
			Date tipoFlusso_elabora, Date tipoFlusso_final, String fRT_ID_TP);

	List<Mno> getVnosPodXml(String pod, Date tipoFlusso_elabora,
			Date tipoFlusso_final, String fRT_ID_TP);

	List<Mno> getPno2GPodXml(String pod, Date tipoFlusso_elabora,
			Date tipoFlusso_final, String fRT_ID_TP);

	List<Mno2GE> get2geaPod(String pod, String fRT_ID_TP, Date dataInizio,
			Date dataFine, TipoFlusso _2GEA);

	/**
	 * The only pod-level 2G reader with an extra boolean, filtraRilettureAnte2013.
	 */
	List<Mno2GE> get2gerPod(String pod, String fRT_ID_TP, Date dataFrom,
			Date dateAdd, TipoFlusso _2GER, boolean filtraRilettureAnte2013);

	List<Snf> getSnfPod(String pod, Date dataInizio, Date dataFine,
			String tipoRT);

	/**
	 * getSnmPod, getSnm2GPod and getSofPod take the same pod, cdcausve and two dates, in the same
	 * order.
	 */
	List<Mno> getSnmPod(String pod, String cdcausve, Date dateReg, Date dateAdd);

	List<Mno> getSnm2GPod(String pod, String cdcausve, Date dateReg,
			Date dateAdd);

	List<Sof> getSofPod(String pod, String cdcausve, Date dateReg, Date dateAdd);

	Pdo getPdoConsolidato(String pod, int year, Month month, Date maxLimit)
			throws DataNotFoundException;

	/**
	 * Each of the four NoReseller readers returns a List<FlussoReseller>, the type the matching
	 * record...Reseller writer accepts.
	 */
	List<FlussoReseller> getMnoNoReseller(PelvadexCalendar prebillingMonth,
			String reseller);

	List<FlussoReseller> getSnfNoReseller(PelvadexCalendar prebillingMonth,
			String reseller);

	List<FlussoReseller> getSofNoReseller(PelvadexCalendar prebillingMonth,
			String reseller);

	List<FlussoReseller> getPdoNoReseller(PelvadexCalendar prebillingMonth,
			String reseller);

	/**
	 * The reseller writers take a java.util.logging Logger in addition to the TalkManager.
	 */
	boolean recordMnoReseller(List<FlussoReseller> resellers, TalkManager tm,
			Logger logger);

	boolean recordSnfReseller(List<FlussoReseller> resellers, TalkManager tm,
			Logger logger);

	boolean recordSofReseller(List<FlussoReseller> resellers, TalkManager tm,
			Logger logger);

	boolean recordPdoReseller(List<FlussoReseller> resellers, TalkManager tm,
			Logger logger);

	/**
	 * The getVno overloads take an Mno, a pod and date, or a pod, date and command string; all
	 * three declare DataNotFoundException.
	 */
	Mno getVno(Mno pno) throws DataNotFoundException;

	Mno getSnm(Mno mno) throws DataNotFoundException;

	Mno getPnoPraticaTardiva(String pod, Date requestingDate, Iterable<String> flags) throws DataNotFoundException;

	Mno getPdo2GRPraticaTardiva(String pod, Date requestingDate, Iterable<String> flags) throws DataNotFoundException;

	Mno getPnoLateProcessing(String pod, Date requestingDate, int years, Iterable<String> flags) throws DataNotFoundException;

	Mno getPdo2GRLateProcessing(String pod, Date requestingDate, int year, Iterable<String> flags) throws DataNotFoundException;

	Mno getPnoCP1LateProcessing(String pod, Date requestingDate, Iterable<String> flags) throws DataNotFoundException;

	Mno getPdo2GRCP1LateProcessing(String pod, Date requestingDate, Iterable<String> flags) throws DataNotFoundException;

	Pdo getPdo(String pod, int anno, Month mese, String azienda, Iterable<StatoMisure> stati) throws DataNotFoundException;

	/**
	 * Same parameters as the getPdo overload above, but this one declares no
	 * DataNotFoundException.
	 */
	Pdo getPdoConsumi(String pod, int anno, Month mese, String azienda, Iterable<StatoMisure> stati);

	/**
	 * Takes pods as a Set and a single month, while getPnoTariffe accepts any Iterable and a start
	 * and end month.
	 */
	ListMap<String, Pdo> getPdoTariffe(Destinatari destinatario, Set<String> podms, int anno,
			Month mese);

	ListMap<String, Mno> getPnoTariffe(Destinatari destinatario, Iterable<String> podms, int annoInizio,
			Month meseInizio, int annoFine, Month meseFine);

	ListMap<String, Mno> getPnoConsumi(Iterable<String> podms, int annoInizio,
			Month meseInizio, int annoFine, Month meseFine);
	
	void saveFlussiInterni(List<PraticaVolo> pratiche);

	/**
	 * Returns lists of FlussoInterno keyed by String for a batch of pods; getFlussiInterni and
	 * getVolturaIV take one pod.
	 */
	Map<String, List<FlussoInterno>> getVoltureIV(List<String> pods);

	List<FlussoInterno> getFlussiInterni(String pod);

	FlussoInterno getVolturaIV(String pod, Date data) throws DataNotFoundException;

	Mno getVno(String pod, Date date) throws DataNotFoundException;

	Mno getVno(String pod, Date date, String command) throws DataNotFoundException;

	@Deprecated
	Mno getVnoTardiva(String pod, Date requestingDate, int numero) throws DataNotFoundException;

	/**
	 * getMnoPraticaTardiva and getMo2GRPraticaTardiva share this parameter list; the int tipo and
	 * the several Iterable filters are positional, so argument order must match exactly.
	 */
	Mno getMnoPraticaTardiva(String pod, Date requestingDate, int tipo, Iterable<String> cdcausves,
			Iterable<StatoMisure> stati, Iterable<String> flags, Iterable<String> periods, String fRT) throws DataNotFoundException;

	Mno getMo2GRPraticaTardiva(String pod, Date requestingDate, int tipo, Iterable<String> cdcausves,
			Iterable<StatoMisure> stati, Iterable<String> flags, Iterable<String> periods, String fRT) throws DataNotFoundException;

	boolean verifyPdos(String azienda, int anno, Month mese);

	/**
	 * Bounded by annoDa and meseDa, while getTestateMnoTariffe takes annoA and meseA; both end
	 * with an int giorniMinimi.
	 */
	List<Pdo> getTestatePdoTariffe(Destinatari destinatario, int annoDa, Month meseDa, int giorniMinimi);

	List<Mno> getTestateMnoTariffe(Destinatari destinatario, int annoA, Month meseA,
			int giorniMinimi);

	SetMap<Date, DatiMisura> getMesiRettifiche(int anno, Month mese, String azienda,
			Destinatari destinatario);

	List<AliquotaPerdite> getAliquotePerdite();

	/**
	 * getPraEsatto and getPraRicalendarizzato both take (String, int, int, Month), so swapping the
	 * two int arguments compiles without warning.
	 */
	PraMensile getPraEsatto(String regime, int codiceVecchio,
			int numOre, Month mese) throws DataNotFoundException;

	PraMensile getPraRicalendarizzato(String azienda, int anno,
			int codice, Month mese) throws DataNotFoundException;

	SafeMap<String, Comune> getComuniMap();

	boolean recordTariffeElaborate(ServiceStatus tariffServiceStatus,
			TalkManager mgr);

	/**
	 * Takes and returns a Set of pod strings for one year, month and Destinatari.
	 */
	Set<String> getPodTariffeElaborate(Set<String> pods, int anno, Month mese,
			Destinatari destinatario);

	boolean recordLetture(ServiceStatus letture, TalkManager tm);

	List<Lettura> getLetture(String pod, Date dataElaborazione);

	Map<String, DistributoreSotteso> getPivaMap();

	@Deprecated
	Map<String, DatiMisura> getLastMisure(Set<String> pods, Destinatari destinatario);

	/**
	 * The only reader here that takes a StatoFieldHandler together with the state filter.
	 */
	List<Mno> getPdo2GRDaA(String pod, Date dataDa, Date dataA,
			StatoFieldHandler statoField, Iterable<StatoMisure> stati);

	/**
	 * Restituisce una mappa per pod contenente i multipunti.
	 * 
	 * @param anno
	 *            anno
	 * @param mese
	 *            mese
	 * @return mappa
	 */
	Map<String, Multipunto> getMultiPodMap(int anno, Month mese);

	/**
	 * Takes a FiltriXml object, while the EA and ER readers below take their filters as a String;
	 * among the EA, ER and XmlMonth readers, only the Pdo ones take a tableName.
	 */
	List<Partition> getPdoXmlMonth(String tableName, String azienda,
			TipoFlusso tipoFlusso, String blackList, int year, FiltriXml filtri);

	List<Partition> getPnoXmlMonth(String azienda,
			TipoFlusso tipoFlusso, String blackList, int year, FiltriXml filtri);

	List<Mno2GE> getPdoEAXml(String azienda, TipoFlusso tipoFlusso, String pod, String tableName,
			int year, String blackList, Date dataInizio, Date dataFine, String filtri, Partition partition);

	List<Mno2GE> getPdoERXml(String azienda, TipoFlusso tipoFlusso, String pod, String tableName,
			int year, String blackList, Date dataInizio, Date dataFine, String filtri, Partition partition);

	List<Mno2GE> getPnoEAXml(String azienda, TipoFlusso tipoFlusso, String pod, int year, String blackList,
			Date dataInizio, Date dataFine, String filtri, Partition partition);

	List<Mno2GE> getPnoERXml(String azienda, TipoFlusso tipoFlusso, String pod, int year, String blackList,
			Date dataInizio, Date dataFine, String filtri, Partition partition);

	/**
	 * Returns a Set, so repeated Date values collapse into one entry.
	 */
	Set<Date> getOrePicco(int anno, Month mese);

	List<ValorePicco> getValoriPicco();

	/**
	 * Overloaded by pod and date or by year and Month, both filtered by states and fRT_ID codes.
	 */
	List<Mno> getMnoPrestazione(String pod, Date dateAdd, Iterable<StatoMisure> stati, Iterable<String> fRT_IDs);

	List<Mno> getMnoPrestazione(int anno, Month mese, Iterable<StatoMisure> stati, Iterable<String> fRT_IDs);

	Mno getLastPno(String pod, Date limite) throws DataNotFoundException;

	Mno getLastPdo2GR(String pod, Date limite) throws DataNotFoundException;

	boolean existFlussi(String pod, Date data);

	Map<String, SafeMap<String, MultipuntoAna>> getMultipuntoAnaMap();

	boolean computedMultipuntoEla(String pod, int anno, Month mese);

}
