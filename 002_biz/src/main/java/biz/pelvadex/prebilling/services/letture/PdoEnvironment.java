/*
 * Answers the MisureOrarieEnvironment questions for one Pdo reading of a pod. It reports whether
 * the pod switched out in the reading's month, whether a practice is present, whether the pod has
 * SMIS entries in the company measure map, and which voltura specification and measure date apply.
 * Every answer is computed on each call from the four constructor values, and no state changes
 * after construction. isBlocked and getSpecificaVoltura build on isPiv and isBlockingSmis, and
 * getDataMisuraPrestazione starts from the SMIS date and narrows it with the practice dates.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;
import biz.pelvadex.prebilling.model.misure.MappaMisureAzienda;
import biz.pelvadex.prebilling.model.misure.MnoPod;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.volture.ExtMno;

import java.util.Collection;
import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

public class PdoEnvironment implements MisureOrarieEnvironment {

	private final Pod pod;
	private final Pdo pdo;
	/**
	 * Measures grouped by company, used both for the SMIS measure date and for the SMIS lookup by
	 * pod code.
	 */
	private final MappaMisureAzienda pnos;
	/**
	 * May be null, meaning no PIV; every method that reads its contents checks for null first,
	 * directly or through isPiv.
	 */
	private final PraticaVolo pratica;

	public PdoEnvironment(Pod pod, Pdo pdo, MappaMisureAzienda pnos, PraticaVolo pratica) {
		this.pod = pod;
		this.pdo = pdo;
		this.pnos = pnos;
		this.pratica = pratica;
	}
	
	@Override
	public Date getDataMisuraSmis() {
		return pnos.getDataMisuraPrestazione(pod);
	}

	@Override
	public boolean isSwitchout() {
		return isSwitchout(pod, pdo);
	}
	
	@Override
	public boolean isRettifica() {
		return false;
	}

	@Override
	public boolean isBlockingSmis() {
		return isBlockingSmis(pod, pnos);
	}

	@Override
	public boolean isPiv() {
		if (pratica != null) {
			return true;
		}
		return false;
	}

	/**
	 * True only when the pod's switch-out date has the same year and month as the Pdo's reading
	 * month; a reading for month 3 of a year and a switch-out on day 20 of month 3 of that year
	 * gives true, and a null switch-out date gives false.
	 */
	private static boolean isSwitchout(Pod pod, Pdo pdo) {
		RilMese rilMese = pdo.getRilMese();
		int anno = rilMese.getAnno();
		Month mese = rilMese.getMese();
		Date switchOutDate = pod.getSwitchout();
		boolean ok = false;
		if (switchOutDate != null) {
			PelvadexCalendar calendar = new PelvadexCalendar(switchOutDate);
			int switchAnno = calendar.getAnno();
			Month switchMese = calendar.getMese();
			ok = anno == switchAnno && mese == switchMese;
		}
		return ok;
	}
	
	/**
	 * Looks up the pod's company in the map, then the pod's MnoPod by pod code, and reports
	 * whether that MnoPod has at least one SMIS entry.
	 */
	private static boolean isBlockingSmis(Pod pod, MappaMisureAzienda pnos) {
		boolean blockingSmis;
		String azienda = pod.getAzienda();
		MisureAzienda misureAzienda = pnos.get(azienda);
		// A company with no entry in the map is treated as not blocking.
		if (misureAzienda == null) {
			blockingSmis = false;
		} else {
			try {
				SafeMap<String, MnoPod> misure = misureAzienda.getMisure();
				String codicePod = pod.getCodice();
				MnoPod mnoPod = misure.get(codicePod);
				Collection<ExtMno> smis = mnoPod.getSmis();
				blockingSmis = ! smis.isEmpty();
			} catch (DataNotFoundException exc) {
				blockingSmis = false;
			}
		}
		return blockingSmis;
	}

	@Override
	public boolean isBlocked() {
		// Both conditions are required, so a pod with SMIS entries but no practice is not blocked.
		if (isPiv() && isBlockingSmis()) {
			return true;
		}
		return false;
	}
	
	@Override
	public SpecificaTecnica getSpecificaVoltura() {
		// Default returned when there is no practice or its prestazione code is not in the voltura
		// list; callers get an empty specification rather than null.
		SpecificaTecnica voltura = new SpecificaTecnica(null, null);;
		if (isPiv()) {
			String prestazione = pratica.getCodicePrestazione();
			if (StrategyHelper.VOLTURE_CDUNIPRE_LIST.contains(prestazione)) {
				voltura = pratica.getSpecificaTecnica();
			}
		}
		return voltura;
	}
	
	@Override
	public Date getDataMisuraPrestazione() {
		// Example: SMIS date on day 20, practice technical date on day 10 and commercial date on
		// day 15 of the same month; the earlier is day 10, the day before is day 9, and the
		// minimum with day 20 returns day 9.
		Date dataMisuraPrestazione = getDataMisuraSmis();
		if (pratica != null) {
			Date dataTecnica = pratica.getSpecificaTecnica().getData();
			Date dataCommerciale = pratica.getDataCommerciale();
			Date dataPratica = CalendarTools.min(dataTecnica, dataCommerciale);
			Date dataMisuraPratica = CalendarTools.previousDay(dataPratica);
			dataMisuraPrestazione = CalendarTools.min(dataMisuraPratica, dataMisuraPrestazione);
		}
		return dataMisuraPrestazione;
	}

}
