/*
 * Accumulates consecutive daily readings into a banded TariffaFasce, splitting each day by a
 * monthly band calendar. State inherited from the base class (current day, its reading, the
 * expected date, kAttiva) persists between calls, so successive buildMisura calls consume the
 * month in order, each resuming where the last one stopped.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.misure.model.fasce.CalendarioFasceMensile;
import biz.pelvadex.prebilling.model.InvalidCurvaRilevazioniException;
import biz.pelvadex.prebilling.model.indici.InvalidCurvaIndiciException;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.tariffe.PrezzoExtractor;
import biz.pelvadex.prebilling.model.tariffe.TariffaFasce;
import biz.pelvadex.prebilling.services.tariffe.SmisException;

import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;

public class TariffeFasceAccumulator extends AbstractTariffeAccumulator {

    /**
     * Band calendar handed to every TariffaFasce.add call; it is set once in the constructor.
     */
    private CalendarioFasceMensile calendarioFasce;

    public TariffeFasceAccumulator(RilMese rilMese, CalendarioFasceMensile calendarioFasce, double coeffUM, Date startDate, double qtconfla, double KAttiva, double[] prezziDefault,
	    boolean perdite, double coeffPerdite, double emtaruni, double emspread, double emspreneg, List<Mno> mnoList, boolean regime) {
	super(rilMese, coeffUM, startDate, qtconfla, KAttiva, prezziDefault, perdite, coeffPerdite, emtaruni, emspread, emspreneg, mnoList, regime);
	this.calendarioFasce = calendarioFasce;
    }

    /**
     * Calcola la TariffaFasce relativa alla data arg
     * 
     * 
     * @return la tariffa
     * @throws InvalidCurvaRilevazioniException
     * @throws InvalidCurvaIndiciException
     * @throws IncoherentKException
     */
    @Override
    public TariffaFasce buildMisura(Date date, boolean checkDate, PrezzoExtractor prezziExtractor) throws InvalidCurvaRilevazioniException, InvalidCurvaIndiciException, IncoherentKException,
	    SmisException {
	Date expectedDate = this.expected.getDate();
	// The tariff starts undated; it takes the date of the last day added, or one of the fallbacks
	// below.
	TariffaFasce tariffa = new TariffaFasce(null, this.coeffUM, this.qtconfla, this.prezziDefault, this.emtaruni, this.emspread, this.emspreneg, checkDate, prezziExtractor);
	// accumula i giorni consecutivi fino alla data richiesta
	while (this.curvaGiorno != null) {
	    Date preDate = this.curvaGiorno.getData();
	    // A day other than the expected one means a gap: the call ends, and expected jumps to that
	    // day so the next call resumes there. Example: expected 1, days 1, 2, 3, 5 in turn,
	    // requested date 10: days 1 to 3 are added, the gap at 5 returns a tariff dated 3, and the
	    // next call starts from 5.
	    if (!preDate.equals(expectedDate)) {
		Date tarDate = tariffa.getDate();
		if (tarDate == null) {
		    PelvadexCalendar cal = new PelvadexCalendar(preDate);
		    cal.addGiorni(-1);
		    tarDate = cal.getDate();
		    tariffa.setDate(preDate);
		}
		this.expected.setDate(preDate);
		break;
	    }
	    // A day after the requested date is left unconsumed, with expected unchanged, for a later
	    // call.
	    if (preDate.after(date)) {
		break;
	    }
	    tariffa.add(this.curvaGiorno, this.rilGiorno, this.kAttiva, this.calendarioFasce);
	    tariffa.setDate(preDate);
	    // The loop ends only by a break or when curvaGiorno becomes null, so moving on and
	    // advancing expected must stay in step.
	    this.next();
	    this.expected.addGiorni(1);
	    expectedDate = this.expected.getDate();
	}
	// Nothing was added, e.g. the first day was already after date, so the tariff takes the
	// requested date.
	if (tariffa.getDate() == null) {
	    tariffa.setDate(date);
	}
	return tariffa;
    }

}
