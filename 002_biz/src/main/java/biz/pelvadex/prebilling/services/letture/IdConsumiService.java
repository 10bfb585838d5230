/*
 * Provides the measures of one PDO record, looked up by id, restricted to a range of days within
 * that record's reading month. getMisure loads the record and turns the start and end day numbers
 * into dates of its year and month. It then lets ConsumiServiceHelper collect the measures for
 * that range. The POD code is captured along the way, so getCodicePod returns null until getMisure
 * has run and succeeded.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.services.CalendarNotFoundException;

import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class IdConsumiService implements ConsumiService {

	private String id;

	private int inizio;

	private int fine;

	private final MisureDao misureDao;

	private final TalkManager talkManager;

	private final ConsumiServiceHelper helper;

	/**
	 * Set only by getMisure; each call overwrites it with the POD of the record just loaded.
	 */
	private String codicePod;

	public IdConsumiService(final String id, final int inizio, final int fine,
			final String idCalendario, final PrebillingDao prebillingDao,
			final MisureDao misureDao,
			final PrebillingConfiguration configuration,
			final TalkManager talkManager) {
		this.id = id;
		this.inizio = inizio;
		this.fine = fine;
		this.misureDao = misureDao;
		this.talkManager = talkManager;
		this.helper = new ConsumiServiceHelper(idCalendario, prebillingDao, configuration);
	}

	@Override
	public List<Misura> getMisure() throws DataNotFoundException,
			CalendarNotFoundException {
		Pdo pdo = this.misureDao.getPdo(this.id, this.talkManager);
		this.codicePod = pdo.getCodicePod();
		RilMese rilMese = pdo.getRilMese();
		int anno = rilMese.getAnno();
		Month mese = pdo.getRilMese().getMese();
		// inizio and fine are day numbers in the PDO's month; for example 1 and 15 give the dates
		// for day 1 and day 15 of that month.
		Date dataInizio = CalendarTools.getDate(anno, mese, this.inizio);
		Date dataFine = CalendarTools.getDate(anno, mese, this.fine);
		MisureMese misureMese = this.helper.getMisureMese(pdo, dataInizio, dataFine);
		return misureMese.getMisure();
	}

	@Override
	public String getCodicePod() {
		return this.codicePod;
	}

}
