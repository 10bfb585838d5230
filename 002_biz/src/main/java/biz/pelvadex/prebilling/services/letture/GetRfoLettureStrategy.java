/*
 * Loads the RFO records for the readings function and the configured POD codes, then groups them
 * into the service status by reading month and, within each month, by POD code. Both levels are
 * TreeMaps, so months iterate in ascending date order and PODs in code order. If a POD already has
 * an RFO for a month, the later record is not stored. It becomes an obsolete result with a
 * danger-styled message instead, so whichever record the DAO returns first wins.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.PdoResult;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.StrategyHelper;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class GetRfoLettureStrategy implements ServiceStrategy {

	private final List<String> pods;

	private final MisureDao misureDao;

	private final TalkManager talkManager;

	private final DateFormat dataFormat;

	public GetRfoLettureStrategy(final List<String> pods, final MisureDao misureDao,
			final TalkManager talkManager) {
		this.pods = pods;
		this.misureDao = misureDao;
		this.talkManager = talkManager;
		this.dataFormat = CommonHelper.getDataFormat();
	}

	@Override
	public boolean execute(final ServiceStatus status) {
		final List<Pdo> rfos = this.misureDao.getRfo(Funzionalita.LETTURE, this.pods, StrategyHelper.STATI);
		// Built fresh on each call; the status receives it only after every record has been
		// grouped.
		Map<Date, Map<String, Pdo>> mapRfo = new TreeMap<>();

		for (Pdo rfo : rfos) {
			add(status, rfo, mapRfo);
		}
		status.setRfoMap(mapRfo);
		return true;
	}

	private void add(final ServiceStatus status, final Pdo rfo,
			final Map<Date, Map<String, Pdo>> mapRfo) {

		String codicePod = rfo.getCodicePod();
		Date meseCompetenza = getMeseCompetenza(rfo);
		Map<String, Pdo> mapCodiceRfo = mapRfo.get(meseCompetenza);
		if (mapCodiceRfo == null) {
			mapCodiceRfo = new TreeMap<>();
			mapRfo.put(meseCompetenza, mapCodiceRfo);
		}
		// Duplicate check: for two RFOs of the same POD in the same month, the second one seen
		// lands here and becomes an OBSOLETO result, and the stored first one is kept.
		if (mapCodiceRfo.containsKey(codicePod)) {
			Sentence sentence = new Message("get.rfo.strategy", "obsoleto");
			sentence.addParam(codicePod);
			sentence.addParam(this.dataFormat.format(meseCompetenza));
			sentence.setCss("alert-danger");
			this.talkManager.addSentence(sentence);
			String descrizione = this.talkManager.getMessage(sentence);
			PdoResult result = new PdoResult(rfo, ErroriElaborazione.OBSOLETO, descrizione);
			status.addRfoObsoleto(result);
		} else {
			mapCodiceRfo.put(codicePod, rfo);
		}
	}

	/**
	 * Normalises the reading year and month to day 1, so all records of one year and month share a
	 * single map key.
	 */
	public Date getMeseCompetenza(final Pdo rfo) {
		RilMese rilMese = rfo.getRilMese();
		int anno = rilMese.getAnno();
		Month mese = rilMese.getMese();
		return CalendarTools.getDate(anno, mese, 1);
	}
}
