/*
 * Recalculates one month's gas tariffs for the single supply point held in the inherited onlyPdr
 * field, optionally limited to one reseller. execute loads the offers and creates a writer, then
 * ricalcolaTariffeMese fetches that month's contracts and hands them to the inherited
 * calcolaTariffeMese. If there are no contracts, it only posts a message. It works through fields
 * shared with the base class: annoRif, meseRif, onlyPdr, pdrAggregationMap and letstdGasWriter.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.InconsistentOptionException;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.giada.GiadaGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.model.ContrattoGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.OffertaGas;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.common.WriteLetstdGasService;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;
import org.lanbenex.pelvadex.tools.StringUtils;

public class RicalcoloTariffeStrategy extends AbstractCalcolaTariffeStrategy {

	/**
	 * Null or empty means no reseller filter. Otherwise the recalculation runs only when the first
	 * contract of the supply point belongs to this reseller.
	 */
	private final String reseller;

	public RicalcoloTariffeStrategy(int annoRif, Month meseRif, MisureGasDao misureDao, String pdr,
			String reseller, boolean scivoloEnabled, boolean forceSopraSoglia, boolean esportaLetture,
			boolean bloccoIndice, GiadaGasDao giadaDao, PrebillingGasConfiguration configuration,
			TalkManager talkManager) {
		super(annoRif, meseRif, configuration, talkManager, forceSopraSoglia, esportaLetture, true, misureDao, giadaDao, pdr,
				scivoloEnabled, bloccoIndice);
		this.reseller = reseller;
	}

	@Override
	public boolean execute(GasServiceStatus status) {
		SafeMap<String, OffertaGas> offerte = misureDao.getOfferte();
		// A new writer is built on every execute call, before any calculation, so each run writes
		// through one created from the current configuration.
		this.letstdGasWriter = new WriteLetstdGasService(this.configuration);
		boolean ok;
		try {
			ok = ricalcolaTariffeMese(offerte, status);
		} catch (InconsistentOptionException exc) {
			// An InconsistentOptionException still yields true, so execute returns true on every
			// path.
			ok = true;
		}
		return ok;
	}

	private boolean ricalcolaTariffeMese(SafeMap<String, OffertaGas> offerte, GasServiceStatus status)
			throws InconsistentOptionException {
		// Day 1 of annoRif/meseRif serves both as the contract lookup date and as the month shown
		// in the message.
		Date rifMonth = CalendarTools.getDate(this.annoRif, this.meseRif, 1);
		Set<String> pdrSet = getPdrOnlySet(annoRif, meseRif, onlyPdr, misureDao);
		ListMap<String, ContrattoGas> contratti = this.giadaDao.getContratti(rifMonth, "*", pdrSet, false);
		if (contratti.isEmpty()) {
			Sentence sentence = new Message("ricalcolo.tariffe", "no.opzioni.contrattuali");
			sentence.addParam(this.onlyPdr);
			sentence.addParam(this.dateFormatMonthYear.format(rifMonth));
			this.talkManager.addSentence(sentence);
		} else {
			List<ContrattoGas> contrattiPdr = contratti.get(this.onlyPdr);
			// Only the first contract of the supply point is checked against the reseller.
			if (!contratti.isEmpty()
					&& (StringUtils.isEmpty(this.reseller) || this.reseller.equals(contrattiPdr.get(0).getReseller()))) {
				Set<String> activePdr = new HashSet<String>();
				activePdr.add(this.onlyPdr);
				Date dataUltimaLettura = this.getDataUltimaLettura(onlyPdr);
				// Reset before each calculation so aggregates from an earlier run are not reused.
				pdrAggregationMap = new HashMap<>();
				this.calcolaTariffeMese(annoRif, meseRif, activePdr, contrattiPdr, dataUltimaLettura, contratti, offerte, status);
			}
		}
		// Returns true even when nothing was calculated.
		return true;
	}

	@Override
	protected List<StatoMisure> getStati() {
		return STATI;
	}

}
