/*
 * Assembles the chain of service strategies for a Funzionalita.LETTURE run from raw request text.
 * The constructor only stores the azienda, the year, month and tipo as strings, and the pod list.
 * buildStrategiesManager parses those values and looks up the Reseller once. It shares the parsed
 * period, the reseller, the pod list and one timestamp across the strategies it creates. The chain
 * opens with a status check and the consolidation strategies, then loads data, aggregates, exports
 * and records, and closes with status updates around the file copy.
 */
package biz.pelvadex.prebilling.web.letture;

import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.TipoEstrazione;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.services.StrategiesManager;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.CheckStatusStrategy;
import biz.pelvadex.prebilling.services.common.ExportLettureTecnicheStrategy;
import biz.pelvadex.prebilling.services.common.FileCopyStrategy;
import biz.pelvadex.prebilling.services.common.GetCalendarStrategy;
import biz.pelvadex.prebilling.services.common.GetPivStrategy;
import biz.pelvadex.prebilling.services.common.GetPrestazioniStrategy;
import biz.pelvadex.prebilling.services.common.GetResellersStrategy;
import biz.pelvadex.prebilling.services.common.GetRnoStrategy;
import biz.pelvadex.prebilling.services.common.GetSmartPodStrategy;
import biz.pelvadex.prebilling.services.common.UpdateStatusStrategy;
import biz.pelvadex.prebilling.services.letture.AggregationNoPivStrategy;
import biz.pelvadex.prebilling.services.letture.AggregationPivStrategy;
import biz.pelvadex.prebilling.services.letture.ExportLogSostituzioniStrategy;
import biz.pelvadex.prebilling.services.letture.ExportSwitchOutStrategy;
import biz.pelvadex.prebilling.services.letture.ExportVoltureOrarieNoCrmStartegy;
import biz.pelvadex.prebilling.services.letture.ExportVoltureVirtualiStrategy;
import biz.pelvadex.prebilling.services.letture.GetDispatchingFlussiStrategy;
import biz.pelvadex.prebilling.services.letture.GetPdoLettureStrategy;
import biz.pelvadex.prebilling.services.letture.GetPnoStrategy;
import biz.pelvadex.prebilling.services.letture.GetRfoLettureStrategy;
import biz.pelvadex.prebilling.services.letture.GetSmisStrategy;
import biz.pelvadex.prebilling.services.letture.GetVirtualPivStrategy;
import biz.pelvadex.prebilling.services.letture.LetturePrestazioneStrategy;
import biz.pelvadex.prebilling.services.letture.RecordLettureStrategy;
import biz.pelvadex.prebilling.services.letture.RecordStatoLettureStrategy;
import biz.pelvadex.prebilling.services.rettifiche.ExportRfoStrategy;
import biz.pelvadex.prebilling.services.rettifiche.ExportRsnRnvStrategy;
import biz.pelvadex.prebilling.services.rettifiche.GetRsnRnvStrategy;
import biz.pelvadex.prebilling.services.switched.RecordStatoSwitchStrategy;
import biz.pelvadex.prebilling.services.tariffe.GetComuniStrategy;
import biz.pelvadex.prebilling.services.tariffe.GetPraStrategy;
import biz.pelvadex.prebilling.services.volture.GetVnoStrategy;
import biz.pelvadex.prebilling.web.PrebillingControllerHelper;
import biz.pelvadex.prebilling.web.common.AbstractStrategiesHandler;

import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.controllers.ControllerHelper;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class LettureStrategiesHandler extends AbstractStrategiesHandler {

	/**
	 * Used in two ways: as the lookup key for the Reseller, and passed unchanged to the Smis,
	 * PdoLetture and Piv strategies.
	 */
	private String azienda;
	/**
	 * Kept as unparsed text, so a malformed year, month or tipo is only detected when
	 * buildStrategiesManager runs, not at construction; annoTxt and meseTxt also go unparsed to
	 * ConsolidamentoStrategiesHandler.
	 */
	private String annoTxt;
	private String meseTxt;
	private String tipoTxt;
	/**
	 * The same list reference is handed to the consolidation handler and to many strategies, so
	 * changing it after construction affects all of them.
	 */
	private List<String> pods;

	public LettureStrategiesHandler(final String azienda, final String annoTxt, final String meseTxt, final String tipoTxt,
			final List<String> pods, final ConfigurationInstance configurationInstance, final TalkManager talkManager) {

		super(configurationInstance, talkManager);
		this.azienda = azienda;
		this.annoTxt = annoTxt;
		this.meseTxt = meseTxt;
		this.tipoTxt = tipoTxt;
		this.pods = pods;
	}

	@Override
	public StrategiesManager buildStrategiesManager() throws InvalidParameterValue {
		// Created once, so ExportLetturePeriodoNoPiv, ExportRsnRnv and ExportLetturePeriodoPiv all
		// receive the identical instant.
		Date timestamp = new Date();
		StrategiesManager manager = new StrategiesManager(configuration);
		// Registered first, so the status check under the "letture.check" key precedes every other
		// strategy in the chain.
		manager.addStrategy(
				new CheckStatusStrategy(Funzionalita.LETTURE,
						"*", "letture.check", configuration, prebillingDao, talkManager));
		// The consolidation handler appends its strategies to this same manager rather than
		// building its own, placing them after the check and before every letture strategy.
		ConsolidamentoStrategiesHandler consolidamentoSH = new ConsolidamentoStrategiesHandler(annoTxt,
				meseTxt, pods, configurationInstance, talkManager);
		consolidamentoSH.buildStrategiesManager(manager);

		// Parsing happens only after the check and consolidation strategies are already added. If
		// any of these calls throws, the local manager is simply dropped and never returned.
		int anno = ControllerHelper.checkInt("anno", annoTxt);
		Month mese = ControllerHelper.checkEnum("mese", meseTxt, Month.class);
		TipoEstrazione tipo = PrebillingControllerHelper.checkTipo(tipoTxt);
		// Fetched once and shared by InitPno, GetRno, both aggregation strategies and ExportRfo,
		// so they all work with the same Reseller instance.
		Reseller reseller = prebillingDao.getReseller(azienda);
		// Loading strategies: flows, calendar, resellers, prestazioni and the per-period
		// measurement sources (Smis, Pdo, Pno, Rno, Rfo, RsnRnv, Vno, Piv), all restricted by the
		// same pods list.
		manager.addStrategy(new GetDispatchingFlussiStrategy(prebillingDao));
		manager.addStrategy(new GetCalendarStrategy(configuration, prebillingDao));
		manager.addStrategy(new GetResellersStrategy(prebillingDao));
		manager.addStrategy(new GetPrestazioniStrategy(misureDao));
		manager.addStrategy(new InitPnoStrategy(tipo, reseller, misureDao, talkManager));
		manager.addStrategy(new GetSmartPodStrategy(anno, mese, pods, giadaDao, talkManager));
		manager.addStrategy(new GetSmisStrategy(anno, mese, azienda, tipo, pods, misureDao, talkManager));
		manager.addStrategy(new GetPdoLettureStrategy(anno, mese, azienda, pods, misureDao));
		manager.addStrategy(new GetPnoStrategy(anno, mese, pods, misureDao, talkManager));
		manager.addStrategy(new GetRnoStrategy(reseller, pods, misureDao));
		manager.addStrategy(new GetRfoLettureStrategy(pods, misureDao, talkManager));
		manager.addStrategy(new GetRsnRnvStrategy(anno, mese, pods, misureDao));
		manager.addStrategy(new GetVnoStrategy(pods, misureDao));
		manager.addStrategy(new GetPivStrategy(anno, mese, azienda, pods, giadaDao,
				StrategyHelper.LETTURE_CDUNIPRE_LIST));
		manager.addStrategy(new GetVirtualPivStrategy(misureDao));
		manager.addStrategy(new GetComuniStrategy(misureDao));
		manager.addStrategy(new GetPraStrategy(misureDao, false));
		manager.addStrategy(new ExportVoltureVirtualiStrategy(misureDao, talkManager, configuration));
		// The NoPiv and Piv aggregations both receive "export.stdlet.strategy" with identical
		// period, reseller and tipo; only the strategy class differs between them.
		manager.addStrategy(new AggregationNoPivStrategy(anno, mese, "export.stdlet.strategy",
				reseller, tipo, misureDao, talkManager, configuration));
		manager.addStrategy(new LetturePrestazioneStrategy(misureDao, talkManager, configuration));
		manager.addStrategy(new ExportLetturePeriodoNoPivStrategy(anno, mese, configuration, misureDao,
				talkManager, timestamp));
		manager.addStrategy(new ExportLogSostituzioniStrategy(anno, mese, configuration, talkManager));
		manager.addStrategy(
				new ExportRsnRnvStrategy(anno, mese, configuration, misureDao, talkManager, timestamp));
		// These three record strategies are also registered again after the exports, so each
		// appears twice in the chain.
		manager.addStrategy(new RecordStatoSwitchStrategy(misureDao, talkManager));
		manager.addStrategy(new RecordStatoPodStrategy(misureDao, talkManager));

		manager.addStrategy(new RecordStatoLettureStrategy(misureDao, talkManager));
		manager.addStrategy(new AggregationPivStrategy(anno, mese, "export.stdlet.strategy",
				reseller, tipo, misureDao, talkManager, configuration));
		manager.addStrategy(new ExportRfoStrategy(anno, mese, reseller, tipo, configuration, misureDao, talkManager));
		manager.addStrategy(new ExportLetturePeriodoPivStrategy(anno, mese, configuration, misureDao, talkManager,
				timestamp));
		manager.addStrategy(new ExportVoltureOrarieNoCrmStartegy(configuration, talkManager));
		
		// Both this export and ExportSwitchOut take Funzionalita.LETTURE explicitly, tying their
		// output to this functionality.
		manager.addStrategy(new ExportLettureTecnicheStrategy(Funzionalita.LETTURE, anno, mese, pods,
				this.configuration, this.misureDao, this.talkManager));
		manager.addStrategy(
				new ExportSwitchOutStrategy(Funzionalita.LETTURE, anno, mese, configuration, talkManager));
		// record eseguiti a fine operazioni
		manager.addStrategy(new RecordLettureStrategy(misureDao, talkManager));
		manager.addStrategy(new RecordStatoSwitchStrategy(misureDao, talkManager));
		manager.addStrategy(new RecordStatoPodStrategy(misureDao, talkManager));
		manager.addStrategy(new RecordStatoLettureStrategy(misureDao, talkManager));
		// COPIA_FILE is set before FileCopyStrategy and NO_ESECUZIONE after it, so the stored
		// status brackets the copy step.
		manager.addStrategy(new UpdateStatusStrategy(
				Funzionalita.LETTURE, "*", TipoStato.COPIA_FILE, configuration, prebillingDao));
		manager.addStrategy(new FileCopyStrategy(Funzionalita.LETTURE, configuration, talkManager));
		manager.addStrategy(new UpdateStatusStrategy(
				Funzionalita.LETTURE, "*", TipoStato.NO_ESECUZIONE, configuration, prebillingDao));
		return manager;
	}
}
