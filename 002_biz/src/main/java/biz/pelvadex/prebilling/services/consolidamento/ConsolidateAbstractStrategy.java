/*
 * Consolidates measures grouped by pod code. For each pod a subclass hook may reorder or extend
 * the list, then every measure is classed as elaborated, excluded or obsolete and passed to the
 * subclass's add methods with a description from the message manager. Within a list the first
 * measure seen for a date wins, so the order the hook leaves decides the outcome.
 */
package biz.pelvadex.prebilling.services.consolidamento;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public abstract class ConsolidateAbstractStrategy implements ServiceStrategy {

	private final PelvadexCalendar month;
	private final TalkManager talkManager;
	private final DateFormat dataFormat;

	protected abstract void addObsoleto(ServiceStatus status, MnoResult obsoletoConsolidazione);
	protected abstract void addSospeso(ServiceStatus status, MnoResult sospesoConsolidazione);
	protected abstract void addElaborato(ServiceStatus status, MnoResult elaboratoConsolidazione);
	protected abstract void addEscluso(ServiceStatus status, MnoResult mnoForzato);
	
	/**
	 * A true result sends the measure straight to elaborated, outside the per-date rules below.
	 */
	protected abstract boolean checkConsolidate(Mno misura);
	/**
	 * Runs on each pod's list before classification and may sort or extend it in place.
	 */
	protected abstract void extra(String codicePod, List<Mno> misure);

	public ConsolidateAbstractStrategy(PelvadexCalendar month, TalkManager talkManager) {
		this.month = month;
		this.talkManager = talkManager;
		this.dataFormat = CommonHelper.getDataFormat();
	}

	protected void execute(ListMap<String, Mno> misureConsolidamento, ServiceStatus status) {
		for (Map.Entry<String, List<Mno>> entry : misureConsolidamento.entrySet()) {
			String codicePod = entry.getKey();
			List<Mno> misure = entry.getValue();
			extra(codicePod, misure);
			execute(misure, status);
		}
	}

	protected void execute(List<Mno> misure, ServiceStatus status) {
		int anno = month.getAnno();
		Month mese = month.getMese();
		// Estimated measures are kept only when dated exactly on this month end date, compared
		// with Date.equals.
		Date endDate = CalendarTools.getEndDate(anno, mese);
		Mno reale = null;
		Mno stimata = null;
		Set<Date> dates = new HashSet<Date>();
		for (Mno mno : misure) {
			Misura misura = mno.getMisura();
			if (checkConsolidate(mno)) {
				MnoResult result = buildResult(mno, ErroriElaborazione.OK);
				addElaborato(status, result);
				continue;
			}
			Date date = misura.getDate();
			if (dates.add(date)) {
				updatePotenza(stimata, mno);
				updatePotenza(reale, mno);
				boolean misuraStimata = misura.isStimata();
				// This branch is skipped only when nothing is kept yet and an estimate falls on
				// the month end; that estimate is then kept. Example: an estimate on the end date,
				// a real measure on the 20th and one on the 10th give a kept estimate, a kept real
				// on the 20th, and the 10th elaborated only with raccolta V.
				if (reale != null || stimata != null || !misuraStimata || !date.equals(endDate)) {
					if (reale == null && !misuraStimata) {
						reale = mno;
						MnoResult result = buildResult(mno, ErroriElaborazione.OK); 
						addElaborato(status, result);
					} else {
						// Once a real measure is kept, or for an estimate that does not qualify,
						// only raccolta V keeps the measure elaborated.
						if (mno.getRaccoltaEstesa().equalsIgnoreCase("V")) {
							MnoResult result = buildResult(mno, ErroriElaborazione.OK);
							addElaborato(status, result);							
						} else {
							MnoResult result = buildResult(mno, ErroriElaborazione.LETTURA2G_NON_ULTIMA);
							addEscluso(status, result);
						}
					}
				} else {
					stimata = mno;
					MnoResult result = buildResult(mno, ErroriElaborazione.OK);
					addElaborato(status, result);
				}
			} else {
				// A second measure with the same date is obsolete whatever its kind.
				MnoResult result = buildResult(mno, ErroriElaborazione.OBSOLETO);
				addObsoleto(status, result);
			}
		}
	}

	/**
	 * Hands this measure's maximum power to the measure already kept, if any; a null one is
	 * skipped.
	 */
	private static void updatePotenza(Mno validato, Mno mno) {
		double potenzaMax = mno.getPotenzaMax();
		if (validato != null) {
			validato.updatePotenzaMax(potenzaMax);
		}
	}
	
	private MnoResult buildResult(Mno mno, ErroriElaborazione errore) {
		String codicePod = mno.getCodicePod();
		Date dataMisura = mno.getDataMisura();
		String descrizione = getDescrizione(codicePod, dataMisura, errore);
		return new MnoResult(mno, errore, descrizione);
	}
	
	private String getDescrizione(String codicePod, Date dataMisura, ErroriElaborazione errore) {
		String message = errore.getMessage();
		String descrizione;
		// No message text gives an empty description without the message manager; otherwise the
		// message takes the pod code and the formatted date.
		if (message.isEmpty()) {
			descrizione = "";
		} else {
			Sentence sentence = new Message("consolidamento", message);
			sentence.addParam(codicePod);
			sentence.addParam(dataFormat.format(dataMisura));
			descrizione = talkManager.getMessage(sentence);
		}
		return descrizione;
	}
	
}
