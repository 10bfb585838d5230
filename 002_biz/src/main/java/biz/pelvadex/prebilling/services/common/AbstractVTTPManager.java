/*
 * Finds the measure for a late practice on a pod by trying up to seven measure lookups in a fixed
 * order, each one broader than the last. The first lookup uses the practice date; the rest use the
 * day before. Later lookups add more flow codes, add OBSOLETO to the accepted states, apply the
 * caller's tolerance in days, and switch from E to S data types. If every lookup fails, the pod's
 * own data is used when its maximum date falls within the tolerance window; otherwise a not-found
 * error is raised. handleD65 then either exports the result straight away or queues it on the
 * transaction for late processing.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.Pratica;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;
import biz.pelvadex.prebilling.model.misure.MisuraNonorariaPod;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.volture.ExportVnoCrmStrategy;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

abstract class AbstractVTTPManager extends AbstractGenericTPManager {
	/**
	 * Flow codes for the first lookup only; the second list adds four more codes and is used by
	 * the non-2GR fallbacks.
	 */
	private static final Iterable<String> FLUSSI_NO_PRIORITA_1= Arrays.asList("VNO", "RNV", "VNO2G","RNV2G");
	private static final Iterable<String> FLUSSI_NO_PRIORITA_2 = Arrays.asList("VNO", "RNV", "VNO2G","RNV2G","PNO", "PNO2G", "RNO", "RNO2G");
	/**
	 * Flow codes used only by the getMo2GRPraticaTardiva fallbacks.
	 */
	private static final Iterable<String> FLUSSI_O_PRIORITA_2= Arrays.asList("PDO2G","RFO2G");
	private static final Iterable<StatoMisure> STATI_PRIORITA_1=Arrays.asList(StatoMisure.VALIDATO, StatoMisure.SOSPESO, StatoMisure.ESCLUSO, StatoMisure.ELABORATO);
	/**
	 * Second-tier states add OBSOLETO to the first-tier set and are used only by lookups that
	 * apply the scostamento tolerance.
	 */
	private static final Iterable<StatoMisure> STATI_PRIORITA_2=Arrays.asList(StatoMisure.VALIDATO, StatoMisure.SOSPESO, StatoMisure.ESCLUSO, StatoMisure.OBSOLETO, StatoMisure.ELABORATO);
	/**
	 * Collection codes: the first step and the tolerance steps use all three, while the second and
	 * third steps accept only V.
	 */
	protected static final Iterable<String> ALL_RACCOLTE= Arrays.asList("P", "T", "V");
	protected static final Iterable<String> V_RACCOLTE= Arrays.asList("V");
	
	@Override
	public Mno getMno(Pod pod, Pratica pratica, int scostamento, PraticaTardivaHandler handler, MisureDao misureDao) throws DataNotFoundException {
		SpecificaTecnica specificaTecnica = pratica.getSpecificaTecnica();
		Date dataPratica = specificaTecnica.getData();
		// Every lookup after the first searches from the day before the practice date.
		Date dataMisura=CalendarTools.previousDay(dataPratica);
		String codicePod = pod.getCodice();
		Mno mno;
		try {
			// Step one: exact practice date, zero tolerance, first-tier flows and states, all data
			// types and collections, descending order.
			mno = misureDao.getMnoPraticaTardiva(codicePod, dataPratica, 0, FLUSSI_NO_PRIORITA_1, STATI_PRIORITA_1, TipoPrestazione.ALL_TIPI_DATO,ALL_RACCOLTE,"DESC");
		} catch (DataNotFoundException e1) {
			try {
				// Steps two and three keep zero tolerance and first-tier states but accept only
				// collection V, trying the non-2GR lookup before the 2GR one.
				mno = misureDao.getMnoPraticaTardiva(codicePod, dataMisura, 0, FLUSSI_NO_PRIORITA_2, STATI_PRIORITA_1, TipoPrestazione.ALL_TIPI_DATO,V_RACCOLTE,"DESC");
			} catch (DataNotFoundException e2) {
				try {
					mno = misureDao.getMo2GRPraticaTardiva(codicePod, dataMisura, 0, FLUSSI_O_PRIORITA_2, STATI_PRIORITA_1, TipoPrestazione.ALL_TIPI_DATO,V_RACCOLTE,"DESC");
				} catch (DataNotFoundException e3) {
					try {
						// Steps four to seven pass the caller's scostamento and second-tier
						// states; E data types are tried with descending order before S data types
						// with ascending order.
						mno = misureDao.getMnoPraticaTardiva(codicePod, dataMisura, scostamento, FLUSSI_NO_PRIORITA_2, STATI_PRIORITA_2,TipoPrestazione.E_TIPI_DATO,ALL_RACCOLTE,"DESC");
					} catch (DataNotFoundException e4) {
						try {
							mno = misureDao.getMo2GRPraticaTardiva(codicePod, dataMisura, scostamento, FLUSSI_O_PRIORITA_2, STATI_PRIORITA_2, TipoPrestazione.E_TIPI_DATO,ALL_RACCOLTE,"DESC");
						} catch (DataNotFoundException e5) {
							try {
								mno = misureDao.getMnoPraticaTardiva(codicePod,dataMisura, scostamento, FLUSSI_NO_PRIORITA_2, STATI_PRIORITA_2, TipoPrestazione.S_TIPI_DATO,ALL_RACCOLTE,"ASC");
							} catch (DataNotFoundException e6) {
								try {
									mno = misureDao.getMo2GRPraticaTardiva(codicePod, dataMisura, scostamento, FLUSSI_O_PRIORITA_2, STATI_PRIORITA_2,TipoPrestazione.S_TIPI_DATO,ALL_RACCOLTE,"ASC");
								} catch (DataNotFoundException e7) {
									// no measure found: fall back to the pod data if it lies within the tolerance window
									Date dataMax = pod.getDataMax();
									// Example: practice on the 10th with scostamento 3 accepts a
									// pod maximum date from the 7th to the 13th; the 14th fails
									// and throws.
									boolean checkData = checkData(dataMax, dataPratica, scostamento);
									if (!checkData) {
										// The error key is the pod code, a space, then the
										// formatted practice date; a null pod code appears as
										// "null".
										String key=new StringBuilder(String.valueOf(pratica.getCodicePod())).append(" ")
										.append(CommonHelper.getDataFormat().format(dataPratica)).toString();
										
										throw new DataNotFoundException("misura.notfound", key);
									}
									mno = handler.buildMnoFromPod(pod,dataPratica);		
								}
							}	
						}
					}
				}
			}
		}
		// Whichever step supplied the measure, its measure date becomes the practice date, not the
		// previous day used by most lookups.
		mno.setDataMisura(dataPratica);
		return mno;
	}
	
	/**
	 * Stamps the transfer date and practice code on the measure. With no destination it exports
	 * the measure at once as a single-item list; otherwise it queues a MisuraNonorariaPod for late
	 * processing.
	 */
	public static void handleD65(Funzionalita funzionalita,TipoPrestazione tipoPrestazione,String destinazione, Pod pod,Pratica pratica,
			Mno mno, StatusTransaction transaction, PrebillingConfiguration configuration, TalkManager talkManager) {
		SpecificaTecnica specificaTecnica = pratica.getSpecificaTecnica();
		Date dataVoltura = specificaTecnica.getData();
		mno.setDataVoltura(dataVoltura);
		String codicePrestazione=tipoPrestazione.name();
		mno.setCodPratAtt(pratica.getCodPratAtt());
		List<Mno> mnoList = Arrays.asList(mno);
		if (destinazione==null) {
			DateFormat timestampFormat=CommonHelper.getTimestampFormat();
			DateFormat longDateFormat=CommonHelper.getFullDateFormat();
			DateFormat dataFormat=CommonHelper.getDataFormat();
			DecimalFormat usEnergyFormat=StrategyHelper.getUsEnergyFormat();
			// The export prefix is the performance type's enum name followed by "-tardiva".
			String prefix=new StringBuilder(codicePrestazione).append("-tardiva").toString();
	    	String idEsecuzione=transaction.getStatus().getIdEsecuzione();
			ExportVnoCrmStrategy.exportVolturaPod(prefix, pod, mnoList, transaction, funzionalita, configuration, usEnergyFormat, timestampFormat, longDateFormat, dataFormat, talkManager,idEsecuzione);

		} else {
				MisuraNonorariaPod misura=new MisuraNonorariaPod(codicePrestazione, pod, mno);
				transaction.addMisuraLateProcessing(misura);
		}
	}
	/**
	 * The bounds are inclusive because before and after are strict comparisons; the window is
	 * scostamento days on each side of the practice date.
	 */
	private static boolean checkData(Date data,Date dataPratica,int scostamento) {
		PelvadexCalendar calendar= new PelvadexCalendar(dataPratica);
		calendar.addGiorni(scostamento);
		Date dataMax = calendar.getDate();
		calendar.setDate(dataPratica);
		calendar.addGiorni(-scostamento);
		Date dataMin=calendar.getDate();
		if (data.before(dataMin) || data.after(dataMax)) {
			return false;
		}
		return true;
	}
}
