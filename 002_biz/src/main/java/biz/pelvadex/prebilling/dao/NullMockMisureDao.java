/*
 * Implements MisureDao without any data source. Every method that returns an object returns null,
 * getNuprogre returns 0, and every boolean method returns false except recordTariffeElaborate,
 * which returns true. The void methods close, setLogger, updateMatricolaStatoPod and
 * saveFlussiInterni do nothing. No method reads its arguments or keeps state, so calls need no
 * order and give the same answer for any input. Methods declared to throw DataNotFoundException
 * never throw it, and code that iterates, unboxes or dereferences a result gets a
 * NullPointerException.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.model.Applicazione;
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
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMapKey;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;
import org.lanbenex.pelvadex.structures.setmap.SetMap;

/**
 * The class declares no fields, so the result of a call never depends on earlier calls, on the
 * arguments passed, or on which instance receives the call.
 */
public class NullMockMisureDao implements MisureDao {

	/**
	 * Returns null rather than an empty list for any pods, anno and mese, so a for-each loop over
	 * the months fails with NullPointerException before its first iteration.
	 */
	@Override
	public List<PelvadexCalendar> getPnoMonths(List<String> pods, int anno, Month mese) {
		return null;
	}

	@Override
	public List<PelvadexCalendar> getPdoMonths(List<String> pods, int anno, Month mese) {
		return null;
	}

	/**
	 * Neither pods, month, currPrefix nor prefixLength is read, so the answer is null for every
	 * prefix and every prefix length, and no partition exists from which a longer prefix could be
	 * built.
	 */
	@Override
	public List<Partition> getMno2GPartitions(List<String> pods, PelvadexCalendar month,
			String currPrefix, int prefixLength) {
		return null;
	}

	@Override
	public List<Partition> getPdoPrefixes(PelvadexCalendar month, String currPrefix,
			int prefixLength) {
		return null;
	}

	/**
	 * The filters azienda, stato, statoEsportazione, the date range and pod are all ignored, so no
	 * range check is made even when dataInizio falls after dataFine; the answer is null.
	 */
	@Override
	public List<Snf> getSnfXml(TipoFlusso tipoFlusso, String azienda, int stato,
			String statoEsportazione, Date dataInizio, Date dataFine, String pod) {
		return null;
	}

	@Override
	public List<Sof> getSofXml(String azienda, int stato, String statoEsportazione, Date dataInizio,
			Date dataFine, String pod) {
		return null;
	}

	@Override
	public List<Mno> getRnoXml(TipoFlusso flusso, String azienda, int stato,
			String statoEsportazione, Date dataInizio, Date dataFine, String pod) {
		return null;
	}

	@Override
	public List<Pdo> getRfoXml(String azienda, int stato, String statoEsportazione, Date dataInizio,
			Date dataFine, String pod) {
		return null;
	}

	/**
	 * status is not read and nothing is written; talkManager is never touched, so no message goes
	 * through it, and the call reports false.
	 */
	@Override
	public boolean recordStatoSwitch(StatoContainer status, TalkManager talkManager) {
		return false;
	}

	@Override
	public boolean recordStatoTariffe(ServiceStatus status, TalkManager talkManager) {
		return false;
	}

	@Override
	public boolean recordStatoVolture(ServiceStatus status, TalkManager talkManager) {
		return false;
	}

	/**
	 * Declared to throw DataNotFoundException but never does: a missing StatoPod appears only as
	 * null, so a catch block for that exception around this call never runs.
	 */
	@Override
	public StatoPod getStatoPodGestore(String servizio, String flusso, String codicePod,
			String codicePratica) throws DataNotFoundException {
		return null;
	}

	@Override
	public StatoPod getStatoPod(String servizio, String codicePod, Date dataMovimento)
			throws DataNotFoundException {
		return null;
	}

	@Override
	public boolean recordStatoMisure(ServiceStatus status, TalkManager talkManager) {
		return false;
	}

	/**
	 * tecStatoPod is passed in but neither read nor returned; the result is null, not the StatoPod
	 * the caller supplied.
	 */
	@Override
	public StatoPod getStatoPodChiusura(String servizio, String codicePrestazione, String codicePod,
			Date dataMisura, StatoPod tecStatoPod) throws DataNotFoundException {
		return null;
	}

	@Override
	public StatoPod getStatoPodApertura(String servizio, String codicePrestazione, String codicePod,
			Date dataMisura, StatoPod tecStatoPod) throws DataNotFoundException {
		return null;
	}

	@Override
	public List<Mno> getMnoXml(String azienda, String raccolta, int stato,
			String statoEsportazione, Date dataInizio, Date dataFine, TipoFlusso tipo, String pod) {
		return null;
	}

	/**
	 * The result is null, not an empty SafeMap, so any lookup on it fails with
	 * NullPointerException whatever the anno and mese.
	 */
	@Override
	public SafeMap<String, Mno> getPnosRiallineamento(int anno, Month mese) {
		return null;
	}

	/**
	 * Takes no arguments and still returns null; there is no prestazioni table to group by key.
	 */
	@Override
	public SafeListMap<String, Prestazione> getPrestazioni() {
		return null;
	}

	/**
	 * The int return type cannot hold null, so the absent value here is 0; a caller cannot tell
	 * this 0 apart from a genuine value of zero for the pod and date.
	 */
	@Override
	public int getNuprogre(String servizio, String codicePod, Date dataMisura) {
		return 0;
	}

	@Override
	public ListMapKey<String, Mno> getSmisXml(String azienda, int stato,
			String statoEsportazione, Date dataInizio, Date dataFine, String pod) {
		return null;
	}

	/**
	 * Releases nothing because nothing is ever opened; calling it twice, or calling other methods
	 * after it, behaves exactly as before.
	 */
	@Override
	public void close() {}

	@Override
	public List<Mno> getVnos(String codPratAtt) {
		return null;
	}

	/**
	 * This overload, keyed by cpGestore, returns null just like the other two getStatoPod
	 * overloads, so choosing among them changes nothing.
	 */
	@Override
	public StatoPod getStatoPod(String servizio, String codicePod, String cpGestore) {
		return null;
	}

	@Override
	public StatoPod getStatoPod(String servizio, String prestazione, String flusso, String codicePod, Date dataMisura, String stato) {
		return null;
	}

	@Override
	public List<Mno> getRnvXml(String azienda, int stato, String statoEsportazione, Date dataInizio,
			Date dataFine, TipoFlusso tipo, String pod) {
		return null;
	}

	@Override
	public List<Mno> getRsnXml(String azienda, int stato, String statoEsportazione, Date dataInizio,
			Date dataFine, TipoFlusso tipo, String pod) {
		return null;
	}

	/**
	 * Neither id nor talkManager is used, so an unknown id produces no message, only null.
	 */
	@Override
	public Pdo getPdo(String id, TalkManager talkManager) {
		return null;
	}

	/**
	 * getPdoMese takes filtroPod before reseller while getPdoFinoMese below takes reseller before
	 * filtroPod; neither string is read, so both return null whichever order the arguments arrive
	 * in.
	 */
	@Override
	public List<Pdo> getPdoMese(int anno, Month mese, String filtroPod, String reseller,
			Iterable<StatoMisure> stati) {
		return null;
	}

	@Override
	public List<Pdo> getPdoFinoMese(int anno, Month mese, String reseller,
			String filtroPod, Iterable<StatoMisure> stati) {
		return null;
	}

	@Override
	public List<Mno> getPnoPeriodo(int anno, Month mese, String filtroPod,
			Iterable<StatoMisure> stati) {
		return null;
	}

	@Override
	public List<Mno> getPnoTecniche(int anno, Month mese, List<String> pods,
			Iterable<StatoMisure> stati) {
		return null;
	}

	/**
	 * The Funzionalita value does not select anything; every funzionalita, pod list and set of
	 * stati gives null.
	 */
	@Override
	public List<Pdo> getRfo(Funzionalita funzionalita, List<String> pods,
			Iterable<StatoMisure> stati) {
		return null;
	}

	@Override
	public List<Mno> getPnoSospette(int anno, Month mese, List<String> pods) {
		return null;
	}

	@Override
	public ListMap<String, Mno> getRsnRnv(int anno, Month mese, List<String> pods) {
		return null;
	}

	@Override
	public List<Sof> getSofs(List<String> pods, Iterable<StatoMisure> stati) {
		return null;
	}

	@Override
	public List<Mno> getSnm(List<String> pods, Iterable<StatoMisure> stati) {
		return null;
	}

	@Override
	public List<Snf> getSnfs(String filtroPod, Iterable<StatoMisure> stati) {
		return null;
	}

	/**
	 * This overload returns a Misure wrapper rather than the list returned by getVnos(String), but
	 * the wrapper itself is null, so no container exists to query.
	 */
	@Override
	public Misure<Mno> getVnos(List<String> pods, Iterable<StatoMisure> stati) {
		return null;
	}

	@Override
	public List<Rno> getRno(String pod, List<String> trattamenti) {
		return null;
	}

	@Override
	public ListMapKey<String, Mno> getSmis(String reseller, String filtroPod, Iterable<StatoMisure> stati) {
		return null;
	}

	/**
	 * No PraticaVolo entries exist, and the map itself is null rather than empty.
	 */
	@Override
	public Map<String, PraticaVolo> getVirtualPiv() {
		return null;
	}

	@Override
	public Mno getMno(String id) {
		return null;
	}

	@Override
	public Mno2GE getPno2geaXml(String id) {
		return null;
	}

	@Override
	public Mno2GE getPno2gerXml(String id) {
		return null;
	}

	@Override
	public Snf getSnf(String id) {
		return null;
	}

	@Override
	public Sof getSof(String id) {
		return null;
	}

	@Override
	public StatoPod getStatoPodUtente(String servizio, String prestazione, String azienda, String codicePod, String cpUtente) throws DataNotFoundException {
		return null;
	}

	@Override
	public StatoPod getStatoPodFlusso(String servizio, String[] flussi, String codicePod, Date dataMovimento) {
		return null;
	}

	/**
	 * Marked deprecated yet still overriding the interface method; it returns null like its
	 * non-deprecated neighbours, so switching a caller to another partitioned query changes
	 * nothing observable.
	 */
	@Deprecated
	@Override
	public List<Mno2GE> get2geaXml(String azienda, int stato,
			String statoEsportazione, Date dataInizio, Date dataFine, TipoFlusso flusso,
			String codicePod, Partition partition) {
		return null;
	}

	@Override
	public List<Mno> getSnmXml(String azienda, String raccolta, int stato,
			String statoEsportazione, Date dataInizio, Date dataFine, TipoFlusso tipo, String pod) {
		return null;
	}

	@Override
	public StatoPod getLastStatoPod(String servizio, String codicePod, String flusso, Date dataMisura, String statoRic) throws DataNotFoundException {
		return null;
	}

	/**
	 * scostamento is not read, so any offset, including zero or a negative one, gives null.
	 */
	@Override
	public List<Mno> getPnoSoTardivo(Date data, int scostamento, String codicePod) {
		return null;
	}

	/**
	 * The unique flag cannot change the result: with nothing to match there is neither a single
	 * row nor several to choose from, and null comes back.
	 */
	@Override
	public Snf getSnf(String codicePod, Date dataMisura, boolean unique) {
		return null;
	}

	/**
	 * The matricola meant to replace fittizia is not stored, so a later getStatoPod call for the
	 * same codicePod still returns null rather than a pod carrying the new matricola.
	 */
	@Override
	public void updateMatricolaStatoPod(String codicePod, String fittizia, String matricola) {}

	@Override
	public ListMap<String, Mno> getPnoConsolidamento(List<String> pods, PelvadexCalendar month, String prefix) {
		return null;
	}

	@Override
	public ListMap<String, Mno> getPdoConsolidamento(List<String> pods, PelvadexCalendar month, String prefix) {
		return null;
	}

	@Override
	public List<Mno> getPdo2GRFinoMese(int anno, Month mese, String filtroPod, Iterable<StatoMisure> stati) {
		return null;
	}

	@Override
	public List<Mno> getPnoPodXml(String codicePod, Date dataInizio, Date dataFine, String reseller) {
		return null;
	}

	/**
	 * Records nothing and reports false for every StatoContainer.
	 */
	@Override
	public boolean recordStatoConsolidamento(StatoContainer status, TalkManager talkManager) {
		return false;
	}

	@Override
	public List<Pdo> getRfosPod(String pod, Date dataInizio, Date dataFine, String reseller, TalkManager talkManager) {
		return null;
	}

	@Override
	public List<Mno> getRnosPodXml(String pod, Date dataInizio, Date dataFine, String reseller) {
		return null;
	}

	@Override
	public List<Mno> getRnvPod(String pod, Date dataInizio, Date dataFine, String reseller) {
		return null;
	}

	/**
	 * regime and flusso do not narrow anything here; every combination of pod, dates, reseller,
	 * flusso and regime yields null, and talkManager stays unused.
	 */
	@Override
	public List<Pdo> getPdoPod(String pod, Date dataInizio, Date dataFine, String reseller, TipoFlusso flusso, String regime, TalkManager talkManager) {
		return null;
	}

	@Override
	public List<Mno> getRsnPodXml(String pod, Date dataInizio, Date dataFine, String reseller) {
		return null;
	}

	@Override
	public List<Snf> getF2gPod(String pod, Date dataInizio, Date dataFine, String reseller) {
		return null;
	}

	@Override
	public ListMapKey<String, Mno> getSmisPodXml(String pod, Date dataInizio, Date dataFine, String reseller) {
		return null;
	}

	@Override
	public List<Mno> getVnosPodXml(String codicePod, Date dataInizio, Date dataFine, String azienda) {
		return null;
	}

	@Override
	public List<Mno> getPno2GPodXml(String pod, Date dataInizio, Date dataFine, String reseller) {
		return null;
	}

	/**
	 * The orario flag does not switch between any two result shapes; both values give null.
	 */
	@Override
	public List<Mno2GE> get2gerPod(String codicePod, String azienda, Date dataInizio, Date dataFine, TipoFlusso tipo, boolean orario) {
		return null;
	}

	@Override
	public List<Mno2GE> get2geaPod(String codicePod, String azienda, Date dataInizio, Date dataFine, TipoFlusso tipo) {
		return null;
	}

	@Override
	public List<Snf> getSnfPod(String pod, Date dataInizio, Date dataFine, String azienda) {
		return null;
	}

	@Override
	public List<Mno> getSnmPod(String codicePod, String azienda, Date dataInizio, Date dataFine) {
		return null;
	}

	@Override
	public List<Mno> getSnm2GPod(String pod, String reseller, Date dataInizio, Date dataFine) {
		return null;
	}

	@Override
	public List<Sof> getSofPod(String codicePod, String azienda, Date dataInizio, Date dataFine) {
		return null;
	}

	/**
	 * partition is not read, so every partition, including a null one, gives a null list.
	 */
	@Override
	public List<Mno2GE> getPdo2gREaXml(String azienda, int stato, String statoEsportazione, Date dataInizio, Date dataFine, TipoFlusso pdo2g, String pod, Partition partition) {
		return null;
	}


	/**
	 * Single-record lookup by id; the list-returning overload of getPdo2GRXml further down returns
	 * null too.
	 */
	@Override
	public Mno getPdo2GRXml(String id, TalkManager talkManager) {
		return null;
	}

	@Override
	public Mno2GE getPdo2geaXml(String id) {
		return null;
	}
	
	@Deprecated
	@Override
	public Mno2GE getPdo2gerXml(String id) {
		return null;
	}

	/**
	 * The last date is ignored along with pod, anno and mese, so no consolidated PDO is found for
	 * any cut-off.
	 */
	@Override
	public Pdo getPdoConsolidato(String codicePod, int anno, Month mese, Date last) {
		return null;
	}

	/**
	 * Like the other no-argument month listings below, this returns null rather than an empty
	 * month list.
	 */
	@Override
	public List<PelvadexCalendar> getMnoMonths() {
		return null;
	}

	@Override
	public List<PelvadexCalendar> getPdoMonths() {
		return null;
	}

	@Override
	public List<PelvadexCalendar> getSnfMonths() {
		return null;
	}

	@Override
	public List<PelvadexCalendar> getSofMonths() {
		return null;
	}

	@Override
	public List<Partition> getMnoPrefixes(PelvadexCalendar month, String currPrefix,
			int prefixLength) {
		return null;
	}

	/**
	 * The null list returned here, if passed on to recordMnoReseller, is ignored there as well,
	 * and that call answers false.
	 */
	@Override
	public List<FlussoReseller> getMnoNoReseller(PelvadexCalendar month, String prefix) {
		return null;
	}

	@Override
	public List<Partition> getPdo2GPartitions(List<String> pods, PelvadexCalendar month, String currPrefix, int prefixLength) {
		return null;
	}

	@Override
	public List<FlussoReseller> getPdoNoReseller(PelvadexCalendar month, String prefix) {
		return null;
	}

	@Override
	public List<Partition> getSnfPrefixes(PelvadexCalendar month, String currPrefix,
			int prefixLength) {
		return null;
	}

	@Override
	public List<Partition> getSofPrefixes(PelvadexCalendar month, String currPrefix,
			int prefixLength) {
		return null;
	}

	@Override
	public List<FlussoReseller> getSnfNoReseller(PelvadexCalendar month, String prefix) {
		return null;
	}

	@Override
	public List<FlussoReseller> getSofNoReseller(PelvadexCalendar month, String prefix) {
		return null;
	}

	@Override
	public Misure<Mno> getPdo2GRV(List<String> pods, Iterable<StatoMisure> stati) {
		return null;
	}

	/**
	 * The status container is not read and no readings are stored; the answer is false.
	 */
	@Override
	public boolean recordStatoLetture(StatoContainer status, TalkManager talkManager) {
		return false;
	}

	/**
	 * Returns null rather than echoing the rno passed in, so a caller cannot fall back on the
	 * input through this result.
	 */
	@Override
	public Mno getVno(Mno rno) {
		return null;
	}

	@Override
	public Mno getSnm(Mno mno) {
		return null;
	}

	@Override
	public List<Mno> getPdo2GRSoTardivo(Date data, int scostamento, String codicePod) {
		return null;
	}

	@Override
	public Pdo getPdo(String codicePod, int anno, Month mese, String reseller, Iterable<StatoMisure> stati) {
		return null;
	}

	/**
	 * podBatch is not read, so even a non-empty batch yields null, not a map keyed by its pods.
	 */
	@Override
	public ListMap<String, Pdo> getPdoTariffe(Destinatari destinatari,
			Set<String> podBatch, int anno, Month mese) {
		return null;
	}

	@Override
	public Map<String, List<FlussoInterno>> getVoltureIV(List<String> pods) {
		return null;
	}

	/**
	 * tipiDato is not iterated, so an empty or a non-empty filter gives the same null answer.
	 */
	@Override
	public Mno getPnoPraticaTardiva(String codicePod, Date data, Iterable<String> tipiDato) {
		return null;
	}

	@Override
	public Mno getPdo2GRPraticaTardiva(String codicePod, Date data, Iterable<String> tipiDato) {
		return null;
	}

	@Deprecated
	@Override
	public Mno getPnoLateProcessing(String codicePod, Date data, int scostamento, Iterable<String> tipiDato) {
		return null;
	}

	@Override
	public Mno getPdo2GRLateProcessing(String codicePod, Date data, int scostamento, Iterable<String> tipiDato) {
		return null;
	}

	@Override
	public Mno getPnoCP1LateProcessing(String codicePod, Date data, Iterable<String> tipiDato) {
		return null;
	}

	@Override
	public Mno getPdo2GRCP1LateProcessing(String codicePod, Date data, Iterable<String> tipiDato) {
		return null;
	}

	/**
	 * Declared to throw DataNotFoundException for a missing record but returns null instead, like
	 * the other two getVno overloads.
	 */
	@Override
	public Mno getVno(String codicePod, Date dataPrestazione) throws DataNotFoundException {
		return null;
	}

	@Deprecated
	@Override
	public Mno getVnoTardiva(String codicePod, Date dataPratica, int scostamento) {
		return null;
	}

	@Override
	public FlussoInterno getVolturaIV(String onlyPod, Date data) {
		return null;
	}

	/**
	 * None of the filters is applied and the order string is neither parsed nor checked, so any
	 * text, valid or not, gives null.
	 */
	@Override
	public Mno getMnoPraticaTardiva(String codicePod, Date dataPratica, int scostamento, Iterable<String> flussi, Iterable<StatoMisure> stati, Iterable<String> tipiDato, Iterable<String> raccolte, String order) {
		return null;
	}

	@Deprecated
	@Override
	public Mno2GE getPdo2gercXml(String id) {
		return null;
	}

	@Deprecated
	@Override
	public Mno2GE getPdo2geriXml(String id) {
		return null;
	}

	@Deprecated
	@Override
	public Mno2GE getPno2gercXml(String id) {
		return null;
	}

	@Deprecated
	@Override
	public Mno2GE getPno2geriXml(String id) {
		return null;
	}

	@Deprecated
	@Override
	public List<Mno2GE> get2gercXml(String azienda, int stato,
			String statoEsportazione, Date dataInizio, Date dataFine, TipoFlusso flusso,
			boolean orario, String codicePod, Partition partition) {
		return null;
	}

	@Deprecated
	@Override
	public List<Mno2GE> get2geriXml(String azienda, int stato,
			String statoEsportazione, Date dataInizio, Date dataFine, TipoFlusso flusso,
			boolean orario, String codicePod, Partition partition) {
		return null;
	}

	@Deprecated
	@Override
	public List<Mno2GE> getPdo2gRERcXml(String azienda, int stato,
			String statoEsportazione, Date dataInizio, Date dataFine, TipoFlusso pdo2g, String pod, Partition partition) {
		return null;
	}

	@Deprecated
	@Override
	public List<Mno2GE> getPdo2gREriXml(String azienda, int stato,
			String statoEsportazione, Date dataInizio, Date dataFine, TipoFlusso pdo2g, String pod, Partition partition) {
		return null;
	}

	/**
	 * No PDO data exists to check, so verification reports false for every pod, anno and mese.
	 */
	@Override
	public boolean verifyPdos(String codicePod, int anno, Month mese) {
		return false;
	}

	@Override
	public Mno getMo2GRPraticaTardiva(String codicePod, Date dataPratica, int scostamento, Iterable<String> flussi, Iterable<StatoMisure> stati, Iterable<String> tipiDato, Iterable<String> raccolte, String order) {
		return null;
	}

	/**
	 * giorniMinimi is ignored, because there are no rows.
	 */
	@Override
	public List<Pdo> getTestatePdoTariffe(Destinatari destinatari, int anno,
			Month mese, int giorniMinimi) {
		// destinatari, anno and mese go unread as well, so no headers exist for any recipient or
		// month.
		return null;
	}

	@Override
	public List<AliquotaPerdite> getAliquotePerdite() {
		return null;
	}

	@Override
	public ListMap<String, Mno> getPnoTariffe(Destinatari destinatari,
			Iterable<String> podBatch, int annoStart, Month meseStart,
			int annoStop, Month meseStop) {
		return null;
	}

	/**
	 * idZona and pivaDistributore are not looked up; every zone and distributor gives null.
	 */
	@Override
	public PraMensile getPraEsatto(String pivaDistributore, int idZona, int anno, Month mese) {
		return null;
	}

	@Override
	public SafeMap<String, Comune> getComuniMap() {
		return null;
	}

	/**
	 * Returns a null SetMap, so no correction months exist for any onlyPod or destinatari.
	 */
	@Override
	public SetMap<Date, DatiMisura> getMesiRettifiche(int anno, Month mese,
			String onlyPod, Destinatari destinatari) {
		return null;
	}

	/**
	 * The only boolean method here that answers true; status is still not stored, so
	 * getPodTariffeElaborate below keeps returning null afterwards.
	 */
	@Override
	public boolean recordTariffeElaborate(ServiceStatus status, TalkManager talkManager) {
		return true;
	}

	@Override
	public Set<String> getPodTariffeElaborate(Set<String> podCandidatiScivoloBatch, int anno, Month mese, Destinatari destinatari) {
		return null;
	}

	/**
	 * Unlike recordTariffeElaborate, this reports false, and getLetture below still returns null
	 * after the call.
	 */
	@Override
	public boolean recordLetture(ServiceStatus status, TalkManager talkManager) {
		return false;
	}

	@Override
	public PraMensile getPraRicalendarizzato(String pivaDistributore, int idZona, int anno, Month mese) {
		return null;
	}

	@Override
	public List<Lettura> getLetture(String codicePod, Date data) {
		return null;
	}

	@Override
	public List<Mno> getPnoElaborati(String pod, Date data) {
		return null;
	}

	@Override
	public List<Mno> getPdo2GRElaborati(String pod, Date data) {
		return null;
	}

	@Override
	public Map<String, DistributoreSotteso> getPivaMap() {
		return null;
	}

	@Deprecated
	@Override
	public Map<String, DatiMisura> getLastMisure(Set<String> podSet, Destinatari destinatari) {
		return null;
	}

	/**
	 * The StatoFieldHandler is never invoked, so it is not consulted for any of the stati passed.
	 */
	@Override
	public List<Mno> getPdo2GRDaA(String codicePod, Date startDate, Date endDate, StatoFieldHandler statoField, Iterable<StatoMisure> stati) {
		return null;
	}

	/**
	 * The Integer list is null, so code that unboxes its elements never gets that far.
	 */
	@Override
	public List<Integer> getSubapplicazioni(Applicazione applicazione, int anno, Month mese) {
		return null;
	}

	@Override
	public Map<String, Multipunto> getMultiPodMap(int anno, Month mese) {
		return null;
	}

	@Override
	public List<Mno> getPno2GPeriodoXml(String azienda, int stato,
			String statoEsportazione, Date dataInizio, Date dataFine, String pod,
			Partition partition, TipoFlusso tipoFlusso) {
		return null;
	}

	@Override
	public List<Mno> getPnoPeriodoXml(String azienda, int stato,
			String statoEsportazione, Date dataInizio, Date dataFine, TipoFlusso tipo, String pod,
			Partition partition) {
		return null;
	}

	@Override
	public List<Mno2GE> getPdo2gRErXml(String azienda, int stato,
			String statoEsportazione, Date dataInizio, Date dataFine, TipoFlusso flusso, String pod,
			Partition partition) {
		return null;
	}

	@Override
	public List<Pdo> getPdoXml(String azienda, TipoFlusso tipoFlusso, String raccolta, int stato, String statoEsportazione, Date dataInizio, Date dataFine, String fromPod, String codicePod, Partition partition, TalkManager talkManager) {
		return null;
	}

	/**
	 * FiltriXml is not read, so no filter in it narrows or widens the null result.
	 */
	@Override
	public List<Partition> getPdoXmlMonth(String azienda, String regime, TipoFlusso tipoFlusso, String currPrefix, int prefixLength, FiltriXml filtri) {
		return null;
	}
	
	@Override
	public List<Mno> getPdo2GRXml(String azienda, TipoFlusso tipoFlusso, String raccolta, int stato, String statoEsportazione, Date dataInizio, Date dataFine, String pod, Partition partition, TalkManager talkManager) {
		return null;
	}

	@Override
	public List<Partition> getPnoXmlMonth(String azienda, TipoFlusso tipoFlusso, String currPrefix, int prefixLength, FiltriXml filtri) {
		return null;
	}

	@Deprecated
	@Override
	public List<Mno2GE> get2gerXml(String azienda, int stato, String statoEsportazione, Date dataInizio, Date dataFine, TipoFlusso flusso, boolean orario, String codicePod, Partition partition) {
		return null;
	}

	@Override
	public List<Mno2GE> getPdoEAXml(String azienda, TipoFlusso tipo, String regime, String raccolta, int stato, String statoEsportazione, Date dataInizio, Date dataFine, String pod, Partition partition) {
		return null;
	}

	@Override
	public List<Mno2GE> getPdoERXml(String azienda, TipoFlusso tipo, String regime, String raccolta, int stato, String statoEsportazione, Date dataInizio, Date dataFine, String pod, Partition partition) {
		return null;
	}

	@Override
	public List<Mno2GE> getPnoEAXml(String azienda, TipoFlusso tipo, String raccolta, int stato, String statoEsportazione, Date dataInizio, Date dataFine, String pod, Partition partition) {
		return null;
	}

	@Override
	public List<Mno2GE> getPnoERXml(String azienda, TipoFlusso tipo, String raccolta, int stato, String statoEsportazione, Date dataInizio, Date dataFine, String pod, Partition partition) {
		return null;
	}

	/**
	 * The logger argument is neither used nor kept; together with setLogger storing nothing, this
	 * class produces no log output.
	 */
	@Override
	public boolean recordMnoReseller(List<FlussoReseller> flussi, TalkManager talkManager, Logger logger) {
		return false;
	}

	@Override
	public boolean recordSnfReseller(List<FlussoReseller> flussi, TalkManager talkManager, Logger logger) {
		return false;
	}

	@Override
	public boolean recordSofReseller(List<FlussoReseller> flussi, TalkManager talkManager, Logger logger) {
		return false;
	}

	@Override
	public boolean recordPdoReseller(List<FlussoReseller> flussi, TalkManager talkManager, Logger logger) {
		return false;
	}

	/**
	 * No logger field exists, so the logger is dropped and later calls log nothing.
	 */
	@Override
	public void setLogger(Logger logger) {}

	@Override
	public ListMap<String, Mno> getPnoConsumi(Iterable<String> podBatch, int annoStart, Month meseStart, int annoStop, Month meseStop) {
		return null;
	}

	@Override
	public Mno getVno(String codicePod, Date dataPrestazione, String codiceDisp) {
		return null;
	}

	@Override
	public Set<Date> getOrePicco(int anno, Month mese) {
		return null;
	}

	@Override
	public List<ValorePicco> getValoriPicco() {
		return null;
	}

	/**
	 * The Double result is null, so unboxing it into a double throws NullPointerException; errore
	 * is not touched, so it keeps whatever state it had before the call.
	 */
	@Override
	public Double getPrezzoScivolo(String servizio, String reseller, String indice, int anno, Month mese, PrebillingError errore) {
		return null;
	}

	/**
	 * This pod-and-date overload and the anno-and-mese overload that follows both return null for
	 * every stato and flusso.
	 */
	@Override
	public List<Mno> getMnoPrestazione(String codicePod, Date dataPratica, Iterable<StatoMisure> stati, Iterable<String> flussi) {
		return null;
	}

	@Override
	public List<Mno> getMnoPrestazione(int anno, Month mese, Iterable<StatoMisure> stati, Iterable<String> flussi) {
		return null;
	}

	/**
	 * Answers false for every pod and month, since no multipunto processing is recorded anywhere.
	 */
	@Override
	public boolean computedMultipuntoEla(String pod, int anno, Month mese) {
		return false;
	}

	/**
	 * No flows are stored, so existence is denied for every pod and date.
	 */
	@Override
	public boolean existFlussi(String pod, Date data) {
		return false;
	}

	@Override
	public List<FlussoInterno> getFlussiInterni(String pod) {
		return null;
	}

	/**
	 * Declared to throw DataNotFoundException when nothing precedes limite, yet returns null for
	 * any limite instead.
	 */
	@Override
	public Mno getLastPdo2GR(String pod, Date limite) throws DataNotFoundException {
		return null;
	}

	@Override
	public Mno getLastPno(String pod, Date limite) throws DataNotFoundException {
		return null;
	}

	@Override
	public Map<String, SafeMap<String, MultipuntoAna>> getMultipuntoAnaMap() {
		return null;
	}

	/**
	 * This overload takes a pod list instead of a filtroPod string; both return null.
	 */
	@Override
	public List<Mno> getPdo2GRFinoMese(int anno, Month mese, List<String> pods, Iterable<StatoMisure> stati) {
		return null;
	}

	@Override
	public Pdo getPdoConsumi(String pod, int anno, Month mese, String azienda, Iterable<StatoMisure> stati) {
		return null;
	}

	@Override
	public List<Pdo> getPdoFinoMese(int anno, Month mese, String pod, List<String> aziende, Iterable<StatoMisure> stati) {
		return null;
	}

	@Override
	public List<Mno> getPnoPeriodo(int anno, Month mese, List<String> pods, Iterable<StatoMisure> stati) {
		return null;
	}

	@Override
	public ListMapKey<String, Mno> getSmis(String pod, List<String> aziende, Iterable<StatoMisure> stati) {
		return null;
	}

	@Override
	public List<Snf> getSnfs(List<String> pods, Iterable<StatoMisure> stati) {
		return null;
	}

	/**
	 * giorniMinimi is ignored here too, just as in getTestatePdoTariffe, along with destinatario,
	 * anno and mese.
	 */
	@Override
	public List<Mno> getTestateMnoTariffe(Destinatari destinatario, int anno, Month mese, int giorniMinimi) {
		return null;
	}

	@Override
	public boolean recordStatoFlussiInterni(ServiceStatus status, TalkManager talkManager) {
		return false;
	}

	/**
	 * The StatoContainer is not read and nothing is stored; the answer is false.
	 */
	@Override
	public boolean recordStatoPod(StatoContainer stato, TalkManager talkManager) {
		return false;
	}

	/**
	 * The pratiche are not stored, so getFlussiInterni and getVirtualPiv still return null after
	 * this call.
	 */
	@Override
	public void saveFlussiInterni(List<PraticaVolo> pratiche) {
	}

}
