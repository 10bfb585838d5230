/*
 * Provides the default behaviour shared by prestazione-type managers: deciding whether a pratica
 * is late, recording switch-outs, and finding the monthly Pdo for a pod. Where a date is needed,
 * it is the SpecificaTecnica date of the pratica moved back one day, so measures and Pdo refer to
 * the day and month before the pratica. Switch-outs go through handlePrestazioneTardiva or
 * handleSwitchout, which wrap the data as a MisuraMno or Pdo. They then reach
 * SwitchoutHelper.addSwitchout together with a stato pod handler. When no stored Pdo exists,
 * buildPdoFromPod supplies a minimal one built from the pod.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.Pratica;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;
import biz.pelvadex.prebilling.model.misure.MisuraPdo;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.common.statopod.AbstractStatoPodHandler;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodInvalidoException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodObsoletoException;
import biz.pelvadex.prebilling.services.letture.MisuraMno;
import biz.pelvadex.prebilling.services.letture.statopod.PdoSwitchoutStatoPodHandler;
import biz.pelvadex.prebilling.services.letture.statopod.SwitchoutStatoPodBuilder;
import biz.pelvadex.prebilling.web.letture.SpecificaPrestazione;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * Base for TipoPrestazioneManager implementations; it keeps no instance fields, so each method
 * works only from its arguments and the static STATI list.
 */
abstract class AbstractBasicTPManager implements TipoPrestazioneManager {

	/**
	 * Holds ELABORATO and every StatoMisure constant declared after it, by ordinal; getPdo only
	 * finds Pdo records in these states, so reordering the enum changes which records are found.
	 */
	protected static final Iterable<StatoMisure> STATI = Arrays.asList(Arrays.copyOfRange(StatoMisure.values(),
			StatoMisure.ELABORATO.ordinal(), StatoMisure.values().length));

	@Override
	public <T extends MisuraPod> AbstractStatoPodHandler<T> getStatoPodHandler(SwitchoutStatoPodBuilder<T> builder) {
		// Returns the builder's generic handler whatever the measure type T is.
		return builder.buildGeneric();
	}

	@Override
	public boolean checkTardivo(Date dataPratica, Date timeout, boolean azzeramento) {
		// A pratica counts as late only when its date is strictly before the timeout; equal dates
		// give false, and the azzeramento flag does not change the result in this default.
		return dataPratica.before(timeout);
	}

	@Override
	public void addSwitchOut(String destinazione, String codicePrestazione, MisuraPod misura, StatusTransaction transaction) {
		// Records the switch-out directly on the transaction, with no filtering on destinazione or
		// codice prestazione.
		transaction.addSwitchOut(destinazione, codicePrestazione, misura);
	}

	@Override
	public void addMisuraOrariaPeriodo(MisuraPdo misuraPdo, StatusTransaction transaction) {
		// non facciamo niente
	}	

	@Override
	public SpecificaPrestazione getSpecificaPrestazione(TipoPrestazione tipoPrestazione,
			Map<String, SpecificaPrestazione> specifiche) {

		// Looks the specification up by the enum constant's name; a type with no entry in the map
		// yields null.
		return specifiche.get(tipoPrestazione.name());
	}

	/**
	 * Recupero {@link Mno} per cliente tardivo: prima come PNO,
	 * se non lo trovo come PDO2G/R
	 * 
	 * @param codicePod
	 * @param dataMisura
	 * @param scostamento
	 * @param tipiDato
	 * @param handler
	 * @param misureDao
	 * @return
	 * @throws DataNotFoundException 
	 */
	protected Mno getMisuraPraticaTardiva(String codicePod, Date dataMisura, int scostamento, Iterable<String> tipiDato,
			PraticaTardivaHandler handler, MisureDao misureDao) throws DataNotFoundException {
		Mno mno;
		// A DataNotFoundException from the PNO lookup is caught so PDO2G/R is tried with the same
		// arguments; if that lookup also finds nothing, its exception reaches the caller.
		try {
			mno = handler.getPnoPraticaTardiva(codicePod, dataMisura, scostamento, tipiDato, misureDao);
		} catch (DataNotFoundException exc) {
			mno = handler.getPdo2GRPraticaTardiva(codicePod, dataMisura, scostamento, tipiDato, misureDao);
		}
		return mno;
	}

	@Override
	public Pdo getPdo(Pod pod, Pratica pratica, int scostamento, MisureDao misureDao) {
		SpecificaTecnica specificaTecnica = pratica.getSpecificaTecnica();
		Date dataPratica = specificaTecnica.getData();
		PelvadexCalendar calendar = new PelvadexCalendar(dataPratica);
		// Steps back one day, so the search covers the month of the last day before the pratica: a
		// pratica dated 1 March searches February, one dated 15 March searches March.
		calendar.addGiorni(-1);
		int anno = calendar.getAnno();
		Month mese = calendar.getMese();
		String codicePod = pod.getCodice();
		List<Pdo> pdoList = misureDao.getPdoMese(anno, mese, codicePod, null, STATI);
		Pdo pdo;
		// When no Pdo is in STATI, a placeholder is built from the pod. It takes its month from
		// the day before dataPratica, the same month that was searched.
		if (pdoList.isEmpty()) {
			pdo = buildPdoFromPod(pod, CalendarTools.previousDay(dataPratica));
		} else {
			// With several matches, the last element of the list returned by the DAO is used.
			pdo = pdoList.get(pdoList.size() - 1);			
		}
		return pdo;
	}

	@Override
	public void handlePrestazioneTardiva(Funzionalita funzionalita, TipoPrestazione tipoPrestazione, String destinazione, Pod pod, Pratica pratica, Mno mno,
			StatusTransaction transaction, MisureDao misureDao, PrebillingConfiguration configuration, TalkManager talkManager) throws DataNotFoundException, StatoPodInvalidoException, StatoPodObsoletoException, PraticaAnnullataException {
		// Wraps the Mno as a MisuraPod so the shared static handleSwitchout can process it like
		// any other measure.
		MisuraPod misura = new MisuraMno(pod, mno);
		handleSwitchout(tipoPrestazione, pratica, misura, transaction, misureDao, configuration);
	}

	@Override
	public void handlePrestazioneTardiva(TipoPrestazione tipoPrestazione, boolean crm, Pod pod,
			Pratica pratica, Pdo pdo, StatusTransaction transaction, MisureDao misureDao, PrebillingConfiguration configuration, TalkManager talkManager) throws DataNotFoundException {
		// Pdo switch-outs use a PdoSwitchoutStatoPodHandler built here, not a handler chosen by
		// the TipoPrestazione.
		PdoSwitchoutStatoPodHandler pdoStatoPodHandler = new PdoSwitchoutStatoPodHandler(misureDao);
		SpecificaTecnica specificaTecnica = pratica.getSpecificaTecnica();
		Date dataPratica = specificaTecnica.getData();
		// The switch-out is dated the day before the pratica, the same month that getPdo searches.
		Date dataMisura = CalendarTools.previousDay(dataPratica);
		SwitchoutHelper.addSwitchout(tipoPrestazione, dataMisura, pratica, pod, pdo, transaction, pdoStatoPodHandler, configuration);		
	}

	/**
	 * switchout a partire dall'{@link Mno} del pod
	 * @param tipoPrestazione
	 * @param pod
	 * @param pratica
	 * @param mno
	 * @param transaction
	 * @param misureDao
	 * @param configuration
	 * @throws DataNotFoundException 
	 */
	public void handleSwitchout(TipoPrestazione tipoPrestazione, Pod pod, Pratica pratica, Mno mno,
			StatusTransaction transaction, MisureDao misureDao, PrebillingConfiguration configuration) throws DataNotFoundException {
		MisuraPod misura = new MisuraMno(pod, mno);
		handleSwitchout(tipoPrestazione, pratica, misura, transaction, misureDao, configuration);
	}

	/**
	 * switchout della misura con lo stato pod handler del tipo prestazione
	 * @param tipoPrestazione
	 * @param pratica
	 * @param misura
	 * @param transaction
	 * @param misureDao
	 * @param configuration
	 * @throws DataNotFoundException 
	 */
	public static void handleSwitchout(TipoPrestazione tipoPrestazione, Pratica pratica, MisuraPod misura,
			StatusTransaction transaction, MisureDao misureDao, PrebillingConfiguration configuration) throws DataNotFoundException {
		// Each call builds a fresh PnoSwitchoutSPB on the given DAO and the TipoPrestazione turns
		// it into its handler; SwitchoutHelper then applies that handler when adding the
		// switch-out to the transaction.
		SwitchoutStatoPodBuilder<MisuraPod> builder = new PnoSwitchoutSPB(misureDao);
		AbstractStatoPodHandler<MisuraPod> statoPodHandler = tipoPrestazione.getStatoPodHandler(builder);
		SwitchoutHelper.addSwitchout(tipoPrestazione, pratica, misura, transaction, configuration, statoPodHandler);
	}

	/**
	 * Builds a minimal Pdo: code "0", flag false, a RilMese for the pod code and the year and
	 * month of data with null as last argument, and one DatiPdp entry setting Trattamento to "O";
	 * every other field is null, so callers must tolerate null values.
	 */
	protected static Pdo buildPdoFromPod(Pod pod, Date data) {
		String codicePod = pod.getCodice();
		PelvadexCalendar calendar = new PelvadexCalendar(data);
		int anno = calendar.getAnno();
		Month mese = calendar.getMese();
		RilMese rilMese = new RilMese(codicePod, anno, mese, null);
		Map<String, Map<String, String>> datiPod = new HashMap<>();
		Map<String, String> datiPdp = new HashMap<>();
		datiPdp.put("Trattamento", "O");
		datiPod.put("DatiPdp", datiPdp);
		return new Pdo("0", false, rilMese, null, null, null, null, null, datiPod, null, null, null, null, null, null, null, null, null);
	}

}
