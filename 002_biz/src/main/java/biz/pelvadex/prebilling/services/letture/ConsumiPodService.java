/*
 * Collects the readings (Misura) of one POD over the working periods that span a date range, and
 * stops at the first gap. It then reports the covered interval through the TalkManager. Each
 * period's Pdo is loaded from MisureDao and passed to ConsumiServiceHelper, which builds that
 * period's contiguous readings. ConsumiHelper folds each period's K factor into one value for the
 * message. A month with no data is skipped, but a break in continuity, or a period whose readings
 * end early, ends the scan.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.misure.model.WorkingPeriod;
import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.services.CalendarNotFoundException;
import biz.pelvadex.prebilling.services.StrategyHelper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class ConsumiPodService implements ConsumiService {

	private final String codicePod;
	private final Date dataInizio;
	private final Date dataFine;
	private final String reseller;
	private final MisureDao misureDao;
	private final ConsumiServiceHelper helper;
	private final TalkManager talkManager;

	public ConsumiPodService(String codicePod, Date dataInizio,
			Date dataFine, String idCalendario, String reseller,
			PrebillingDao prebillingDao,
			MisureDao misureDao,
			PrebillingConfiguration configuration,
			TalkManager talkManager) {
		this.codicePod = codicePod;
		this.dataInizio = dataInizio;
		this.dataFine = dataFine;
		this.reseller = reseller;
		this.misureDao = misureDao;
		this.talkManager = talkManager;
		// The helper, and the calendar map it builds from prebillingDao, is shared by every period
		// that getMisure reads.
		this.helper = new ConsumiServiceHelper(idCalendario, prebillingDao, configuration);
	}

	@Override
	public List<Misura> getMisure() throws CalendarNotFoundException, DataNotFoundException {
		List<Misura> misure = new ArrayList<Misura>();
		WorkingPeriod wp = new WorkingPeriod(dataInizio);
		WorkingPeriod endWP = new WorkingPeriod(dataFine);
		Date endDate = endWP.getLastDate();
		Date firstDate = null;
		Date lastDate = null;
		double kPeriodo = 0;
		// Starts at the period containing dataInizio and runs while a period's start is before the
		// last date of the period containing dataFine, so both end periods are read.
		for (; wp.getStartDate().before(endDate); wp = wp.next()) {
			int anno = wp.getYear();
			Month mese = wp.getMonth();
			try {
				Pdo pdo = misureDao.getPdo(codicePod, anno, mese, reseller, StrategyHelper.STATI_ALL);
				// dataInizio and dataFine are passed unchanged for every period, and the helper
				// trims the readings to them itself.
				MisureMese misureMese = helper.getMisureMese(pdo, dataInizio, dataFine);
				kPeriodo = ConsumiHelper.updateK(kPeriodo, misureMese.getKa());
				Date meseFirstDate = misureMese.getFirstDate();
				Date meseLastDate = misureMese.getLastDate();
				if (meseFirstDate != null) {
					if (firstDate == null) {
						firstDate = meseFirstDate;
					} else {
						// Contiguity check: if the previous period's last reading day plus one
						// falls before this period's first reading, the collected interval ends
						// there. For example, a last reading on the 31st gives the 1st, and a
						// first reading on the 3rd stops the loop.
						Date nextDate = CalendarTools.nextDay(lastDate);
						if (nextDate.before(meseFirstDate)) {
							// intervallo non contiguo
							break;
						}
					}
					misure.addAll(misureMese.getMisure());
					lastDate = meseLastDate;
					Date wpEndDate = wp.getLastDate();
					// A period whose readings end before the period's own last date cannot be
					// continued without a gap, so its readings are kept and the loop stops.
					if (lastDate.before(wpEndDate)) {
						// incompleto
						break;
					}
				}
			} catch (DataNotFoundException e) {
				// manca il mese, prosegue
			}
		}
		// Thrown only when no period yielded any reading; missing months on their own do not make
		// the call fail.
		if (firstDate == null) {
			throw new DataNotFoundException("pod.misurenotfound", codicePod);
		}
		Sentence sentence =new Message("consumi", "intervallo.misure");
		sentence.addParam(codicePod);
		DateFormat dateFormat = CommonHelper.getDataFormat();
		sentence.addParam(dateFormat.format(firstDate));
		sentence.addParam(dateFormat.format(lastDate));
		// The folded K value becomes the last message parameter, after the POD code and the first
		// and last dates.
		sentence.addParam(ConsumiHelper.getKMessage(kPeriodo));
		talkManager.addSentence(sentence);
		return misure;
	}

	@Override
	public String getCodicePod() {
		return codicePod;
	}
}
