/*
 * Chooses the measure for a late VT1 practice through a fixed cascade of DAO lookups, then hands
 * late practices to the non-hourly transfer reconfiguration. getMno tries looser and looser
 * queries and stops at the first hit. It starts with priority-1 flows on the practice date, then
 * on the day before. It then applies the caller's tolerance (scostamento), first to E-type and
 * then to S-type data, each on the regular query and then on the 2G query.
 * handlePrestazioneTardiva builds an SNM pod-state handler that watches D65 flows and leaves all
 * remaining work to SelectVoltureNonOrarieStrategy.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.Pratica;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.common.statopod.AbstractStatoPodHandler;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodInvalidoException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodObsoletoException;
import biz.pelvadex.prebilling.services.letture.statopod.SwitchoutStatoPodBuilder;
import biz.pelvadex.prebilling.services.switched.SnmStatoPodHandler;
import biz.pelvadex.prebilling.services.volture.SelectVoltureNonOrarieStrategy;
import biz.pelvadex.prebilling.web.letture.SpecificaPrestazione;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class VT1_4TPManager extends AbstractVTTPManager {

	/**
	 * Flow codes checked by the pod-state handler that handlePrestazioneTardiva creates.
	 */
	private static final List<String> CHECK_FLUSSI = Arrays.asList("D65");
	/**
	 * Flows for the first two lookups in getMno, which pass tolerance 0 and NO-type data.
	 */
	private static final Iterable<String> FLUSSI_NO_PRIORITA_1 = Arrays.asList("VNO","RNV","VNO2G");
	/**
	 * Flows for the tolerance-based lookups on the regular query; VNO2G appears in both this list
	 * and the priority-1 list.
	 */
	private static final Iterable<String> FLUSSI_NO_PRIORITA_2 = Arrays.asList("PNO","PNO2G","RNO","RNO2G","VNO2G");
	/**
	 * Flows used only by the two getMo2GRPraticaTardiva fallbacks.
	 */
	private static final Iterable<String> FLUSSI_O_PRIORITA_2  = Arrays.asList("PDO2G","RFO2G");
	
	/**
	 * States accepted by the strict lookups and by the S-type fallbacks.
	 */
	private static final Iterable<StatoMisure> STATI_PRIORITA_1 = Arrays.asList(
			StatoMisure.VALIDATO,StatoMisure.SOSPESO,
			StatoMisure.ESCLUSO);
		
	/**
	 * Wider state set, adding OBSOLETO, used only by the E-type fallbacks.
	 */
	private static final Iterable<StatoMisure> STATI_PRIORITA_2 = Arrays.asList(
		StatoMisure.VALIDATO,StatoMisure.SOSPESO,
		StatoMisure.ESCLUSO,StatoMisure.OBSOLETO,
		StatoMisure.VALIDATO);
	
	
	@Override
	public <T extends MisuraPod> AbstractStatoPodHandler<T> getStatoPodHandler(
			SwitchoutStatoPodBuilder<T> builder) {
		return builder.buildVT1();
	}

	@Override
	public SpecificaPrestazione getSpecificaPrestazione(TipoPrestazione tipo,
			Map<String, SpecificaPrestazione> map) {
		return map.get("VT1");
	}

	@Override
	public Mno getMno(Pod pod, Pratica pratica, int scostamento,
			PraticaTardivaHandler handler, MisureDao misureDao)
			throws DataNotFoundException {


		SpecificaTecnica specificaTecnica = pratica.getSpecificaTecnica();
		Date dataPratica = specificaTecnica.getData();
		String codicePod = pod.getCodice();

		// Each lookup either assigns r or throws DataNotFoundException into the next level, and
		// the innermost level rethrows. So after the cascade, r holds the result of the first
		// lookup that succeeded.
		Mno r = null;
		try {
			// no >= Dpratica
			r = misureDao.getMnoPraticaTardiva(codicePod, dataPratica, 0, FLUSSI_NO_PRIORITA_1, STATI_PRIORITA_1, TipoPrestazione.NO_TIPI_DATO, ALL_RACCOLTE, "ASC");
		} catch (DataNotFoundException e1) {
			// una giornata >= Dpratica-1
			Date dataMisura = CalendarTools.previousDay(dataPratica);
			try {
				// no >= Dpratica-1
				r = misureDao.getMnoPraticaTardiva(codicePod, dataMisura, 0, FLUSSI_NO_PRIORITA_1, STATI_PRIORITA_1, TipoPrestazione.NO_TIPI_DATO, ALL_RACCOLTE, "ASC");
			}catch(DataNotFoundException e2) {
				// From this level on, the caller's scostamento replaces 0. E-type data is tried
				// before S-type data, and for each the regular query runs before the 2G one.
				try {
					//E* >= Dpratica-1
					r = misureDao.getMnoPraticaTardiva(codicePod, dataMisura, scostamento, FLUSSI_NO_PRIORITA_2, STATI_PRIORITA_2, TipoPrestazione.E_TIPI_DATO, ALL_RACCOLTE, "ASC");
				}catch(DataNotFoundException e3) {
					try {
						//E*M2G >= Dpratica-1
						r = misureDao.getMo2GRPraticaTardiva(codicePod, dataMisura, scostamento, FLUSSI_O_PRIORITA_2, STATI_PRIORITA_2, TipoPrestazione.E_TIPI_DATO, ALL_RACCOLTE, "ASC");
					}catch(DataNotFoundException e4) {
						// S* >= Dpratica-1
						try {
							// The S-type retries narrow the states back to STATI_PRIORITA_1, so
							// obsolete measures are accepted only for E-type data.
							r = misureDao.getMnoPraticaTardiva(codicePod, dataMisura, scostamento, FLUSSI_NO_PRIORITA_2, STATI_PRIORITA_1, TipoPrestazione.S_TIPI_DATO, ALL_RACCOLTE, "ASC");
						}catch(DataNotFoundException e5) {
							// S*M2G >= Dpratica-1
							try {
								r = misureDao.getMo2GRPraticaTardiva(codicePod, dataMisura, scostamento, FLUSSI_O_PRIORITA_2, STATI_PRIORITA_1, TipoPrestazione.S_TIPI_DATO, ALL_RACCOLTE, "ASC");
							}catch(DataNotFoundException e) {
								// The key is the practice's pod code and the formatted practice
								// date, separated by a space; a null code prints as "null".
								final String key = new StringBuilder(String.valueOf(pratica.getCodicePod()))
										.append(" ")
										.append(CommonHelper.getDataFormat().format(dataPratica)).toString();
								throw new DataNotFoundException("misura.notfound",key);
							}
						}
					}
				}
			}
		}

		// ma si usa comunque come data di riferimento la data della pratica
		r.setDataMisura(dataPratica);
		// The service date is also set to the practice date, whichever level matched and whatever
		// date the match carried.
		r.setDataPrestazione(dataPratica);
		return r;
	}

	@Override
	public void handlePrestazioneTardiva(Funzionalita funzionalita,
			TipoPrestazione tipo, String destinazione, Pod pod,
			Pratica pratica, Mno misura, StatusTransaction transaction,
			MisureDao misureDao, PrebillingConfiguration configuration, TalkManager progress)
			throws StatoPodInvalidoException, StatoPodObsoletoException,
			PraticaAnnullataException, DataNotFoundException {

		// A new handler is created on each call and bound to the given DAO, with CHECK_FLUSSI and
		// "SE1" as its settings.
		SnmStatoPodHandler statoPodHandler = new SnmStatoPodHandler(misureDao, CHECK_FLUSSI, "SE1");
		ServiceStatus status = transaction.getStatus();
		
		// The service status is read from the transaction just before delegating and is passed
		// along with it.
		SelectVoltureNonOrarieStrategy.riconfigurazioneVolturaIV(misura, pod, transaction, configuration, statoPodHandler, misureDao, status);
		
	}

}
