/*
 * Records Mno measurements that fall inside one calendar month into a ServiceStatus, as MnoResult
 * entries under a fixed state, error and message. The month window is computed once in the
 * constructor. handleMisura then filters each measurement by its date. Subclasses only choose the
 * state.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;

import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;

class MnoHandler implements MisureHandler<Mno> {
	private final ServiceStatus status;
	private final PrebillingError errore;
	private final String messaggio;
	private final Destinatari destinatari;
	private final StatoMisure stato;
	private final Date dataStart;
	private final Date dataStop;

	public MnoHandler(ServiceStatus status, Destinatari destinatari,
			StatoMisure stato, PrebillingError errore, String messaggio,
			int anno, Month mese) {
		this.status = status;
		this.destinatari = destinatari;
		this.stato = stato;
		this.errore = errore;
		this.messaggio = messaggio;
		// dataStart is day 1 of the given month.
		this.dataStart = CalendarTools.getDate(anno, mese, 1);
		// dataStop is what CalendarTools.getNextMese returns for dataStart. It serves as the
		// exclusive end of the window.
		this.dataStop = CalendarTools.getNextMese(this.dataStart);
	}

	@Override
	public void handleMisura(Mno misura, String azienda) {
		Date dataMisura = misura.getDataMisura();
		// The window is half-open: a measurement dated exactly dataStart is kept, and one dated
		// exactly dataStop is dropped. Any measurement outside the window is skipped without a
		// record.
		if (!dataMisura.before(this.dataStart) && dataMisura.before(this.dataStop)) {
			MnoResult result = new MnoResult(misura, this.errore, this.messaggio);
			this.status.addTariffeNonorarieResult(destinatari, stato, result);
		}
	}
}
