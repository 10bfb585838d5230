package biz.pelvadex.prebilling.services.variazionipotenza;

import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.common.statopod.NullReferenceHandler;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodHandler;

import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;

/**
 * Per la misura VP3 usiamo la misura del giorno prima della data movimento
 * per determinare il numero di progressivo.
 *
 */
public class VP3ReferenceHandler extends NullReferenceHandler<Mno> {

	/**
	 * Looks up the progressive of the measure one day before dataMovimento. For example, a
	 * movement on the 1st uses the previous day's measure.
	 */
	@Override
	public int getNuprogre(StatoPodHandler<Mno> statoPodHandler,
			Date dataMovimento, String codicePod) {
		Date dataMisura = CalendarTools.previousDay(dataMovimento);
		return super.getNuprogre(statoPodHandler, dataMisura, codicePod);
	}
	
}
