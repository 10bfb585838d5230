/*
 * Single-rate counterpart of the banded accumulator: it gathers consecutive days into a
 * TariffaMonoraria with the same gap and date stopping rules and the same state carried between
 * buildMisura calls. Its add uses no band calendar or kAttiva, and a failure while moving on is
 * tolerated when the day just added is the requested date.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.model.InvalidCurvaRilevazioniException;
import biz.pelvadex.prebilling.model.indici.InvalidCurvaIndiciException;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.tariffe.MisuraFasceQuantita;
import biz.pelvadex.prebilling.model.tariffe.PrezzoExtractor;
import biz.pelvadex.prebilling.model.tariffe.TariffaMonoraria;
import biz.pelvadex.prebilling.services.tariffe.SmisException;

import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;

public class TariffeMonorarieAccumulator extends AbstractTariffeAccumulator {

	public TariffeMonorarieAccumulator(final RilMese curvaRilevazioni, final double coeffUM,
			final Date startDate, final double qtconfla,
			final double KAttiva, final double[] prezziDefault,
			final boolean perdite, final double coeffPerdite,
			double emtaruni, double emspread, double emspreneg,
			List<Mno> mnoList, boolean regime) {
		super(curvaRilevazioni, coeffUM, startDate, qtconfla, KAttiva, prezziDefault, perdite, coeffPerdite, emtaruni, emspread, emspreneg, mnoList, regime);
	}

	@Override
	public MisuraFasceQuantita buildMisura(Date date, boolean checkDate, PrezzoExtractor prezziExtractor) throws InvalidCurvaRilevazioniException, InvalidCurvaIndiciException, IncoherentKException, SmisException {
		Date expectedDate = this.expected.getDate();
		TariffaMonoraria tariffa = new TariffaMonoraria(null, this.coeffUM, this.qtconfla, this.prezziDefault, this.emtaruni, this.emspread, this.emspreneg, checkDate, prezziExtractor);
		// accumula i giorni consecutivi fino alla data richiesta
		while (this.curvaGiorno != null) {
			Date preDate = this.curvaGiorno.getData();
			// Same gap handling as the banded version: an undated tariff takes the gap day, and
			// expected jumps there for the next call.
			if (!preDate.equals(expectedDate)) {
				Date tarDate = tariffa.getDate();
				if(tarDate == null) {
					PelvadexCalendar cal = new PelvadexCalendar(preDate);
					cal.addGiorni(-1);
					tarDate = cal.getDate();
					tariffa.setDate(preDate);
				}
				this.expected.setDate(preDate);
				break;
			}
			if (preDate.after(date)) {
				break;
			} else {
					tariffa.add(this.curvaGiorno, this.rilGiorno);
					tariffa.setDate(preDate);
			}
			// Days after date have already broken out, so a day not before date is the requested
			// date itself. Only then is the failure absorbed and rilGiorno cleared; from any
			// earlier day it propagates. Example: date 15: a failure after adding day 14 throws,
			// one after adding day 15 lets the loop go on.
			try {
				this.next();
			} catch (InvalidCurvaRilevazioniException exc){
				if(preDate.before(date)){
					throw exc;
				}
				// rilevazione mancante sull'ultimo giorno: si prosegue senza
				this.rilGiorno = null;
			}
			this.expected.addGiorni(1);
			expectedDate = this.expected.getDate();
		}
		// With no day added, the tariff is dated with the requested date.
		if(tariffa.getDate() == null){
			tariffa.setDate(date);
		}
		return tariffa;
	}

}
