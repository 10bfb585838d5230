/*
 * Builds the longest strategy list, used for rettifiche. It parses the year, month and extraction
 * type, and looks up the reseller. It then queues, under the LETTURE function, a status check and
 * the Get strategies for dispatching flows, calendar, resellers, prestazioni, smart PODs, RNO, RFO
 * readings and RSN/RNV data. Next come a PNO initialisation; exports of the rettifiche log,
 * RSN/RNV, RFO and period readings; and the recording of POD and reading states. The COPIA_FILE,
 * file copy and NO_ESECUZIONE steps close the list. Every status step uses Funzionalita.LETTURE,
 * not a rettifiche value.
 */
package biz.pelvadex.prebilling.web.rettifiche;

import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.TipoEstrazione;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.services.StrategiesManager;
import biz.pelvadex.prebilling.services.common.CheckStatusStrategy;
import biz.pelvadex.prebilling.services.common.FileCopyStrategy;
import biz.pelvadex.prebilling.services.common.GetCalendarStrategy;
import biz.pelvadex.prebilling.services.common.GetPrestazioniStrategy;
import biz.pelvadex.prebilling.services.common.GetResellersStrategy;
import biz.pelvadex.prebilling.services.common.GetRnoStrategy;
import biz.pelvadex.prebilling.services.common.GetSmartPodStrategy;
import biz.pelvadex.prebilling.services.common.UpdateStatusStrategy;
import biz.pelvadex.prebilling.services.letture.GetDispatchingFlussiStrategy;
import biz.pelvadex.prebilling.services.letture.GetRfoLettureStrategy;
import biz.pelvadex.prebilling.services.letture.RecordStatoLettureStrategy;
import biz.pelvadex.prebilling.services.rettifiche.ExportLogRettifiche;
import biz.pelvadex.prebilling.services.rettifiche.ExportRfoStrategy;
import biz.pelvadex.prebilling.services.rettifiche.ExportRsnRnvStrategy;
import biz.pelvadex.prebilling.services.rettifiche.GetRsnRnvStrategy;
import biz.pelvadex.prebilling.web.PrebillingControllerHelper;
import biz.pelvadex.prebilling.web.common.AbstractStrategiesHandler;
import biz.pelvadex.prebilling.web.letture.ExportLetturePeriodoNoPivStrategy;
import biz.pelvadex.prebilling.web.letture.InitPnoStrategy;
import biz.pelvadex.prebilling.web.letture.RecordStatoPodStrategy;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.controllers.ControllerHelper;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class RettificheStrategiesHandler extends AbstractStrategiesHandler {

	/**
	 * This holds the reseller code that both request handlers pass in, and it is used here only
	 * for the Reseller lookup.
	 */
	private String azienda;
	private String annoTxt;
	private String meseTxt;
	private String tipoTxt;
	/**
	 * This is the POD filter text, where an empty string means no filter. It must not be null,
	 * since isEmpty is called on it directly.
	 */
	private String onlyPod;

	public RettificheStrategiesHandler(String azienda, String annoTxt,
			String meseTxt, String tipoTxt, String onlyPod,
			ConfigurationInstance configurationInstance,
			TalkManager talkManager) {
		super(configurationInstance, talkManager);
		this.azienda = azienda;
		this.annoTxt = annoTxt;
		this.meseTxt = meseTxt;
		this.tipoTxt = tipoTxt;
		this.onlyPod = onlyPod;
	}

	@Override
	public StrategiesManager buildStrategiesManager()
			throws InvalidParameterValue {
		StrategiesManager manager = new StrategiesManager(this.configuration);

		// Parsing happens before any strategy is added, so an anno, mese or tipo text that is
		// rejected ends the build with nothing queued.
		int anno = ControllerHelper.checkInt("anno", this.annoTxt);
		Month mese = ControllerHelper
				.checkEnum("mese", this.meseTxt, Month.class);
		TipoEstrazione tipo = PrebillingControllerHelper
				.checkTipo(this.tipoTxt);
		// The reseller is looked up once, and the same object goes to both GetRnoStrategy and
		// ExportRfoStrategy.
		Reseller reseller = this.prebillingDao.getReseller(this.azienda);
		// One timestamp is shared by ExportRsnRnvStrategy and ExportLetturePeriodoNoPivStrategy,
		// so both exports are built with the same instant.
		Date timestamp = new Date();
		// The same list instance goes to the smart POD, RNO, RFO and RSN/RNV strategies. For
		// example, an onlyPod of "" leaves it empty, while an onlyPod of "X" makes it a list
		// holding only "X".
		List<String> pods = new ArrayList<String>();
		if (!this.onlyPod.isEmpty()) {
			pods.add(this.onlyPod);
		}

		manager.addStrategy(new CheckStatusStrategy(Funzionalita.LETTURE, "*",
				"letture.check", this.configuration, this.prebillingDao,
				this.talkManager));
		manager.addStrategy(new GetDispatchingFlussiStrategy(this.prebillingDao));
		manager.addStrategy(new GetCalendarStrategy(this.configuration,
				this.prebillingDao));
		manager.addStrategy(new GetResellersStrategy(this.prebillingDao));
		manager.addStrategy(new GetPrestazioniStrategy(this.misureDao));
		manager.addStrategy(new GetSmartPodStrategy(anno, mese, pods,
				this.giadaDao, this.talkManager));
		manager.addStrategy(new GetRnoStrategy(reseller, pods, this.misureDao));
		manager.addStrategy(new GetRfoLettureStrategy(pods, this.misureDao,
				this.talkManager));
		manager.addStrategy(new GetRsnRnvStrategy(anno, mese, pods,
				this.misureDao));
		// The PNO initialisation always gets TipoEstrazione.TUTTI and nulls. The parsed tipo
		// reaches only ExportRfoStrategy.
		manager.addStrategy(new InitPnoStrategy(TipoEstrazione.TUTTI, null,
				null, null));
		manager.addStrategy(new ExportLogRettifiche(anno, mese,
				this.configuration, this.talkManager));
		manager.addStrategy(new ExportRsnRnvStrategy(anno, mese,
				this.configuration, this.misureDao, this.talkManager, timestamp));
		manager.addStrategy(new ExportRfoStrategy(anno, mese, reseller, tipo,
				this.configuration, this.misureDao, this.talkManager));
		manager.addStrategy(new ExportLetturePeriodoNoPivStrategy(anno, mese,
				this.configuration, this.misureDao, this.talkManager, timestamp));
		manager.addStrategy(new RecordStatoPodStrategy(this.misureDao,
				this.talkManager));
		manager.addStrategy(new RecordStatoLettureStrategy(this.misureDao,
				this.talkManager));
		// The closing steps match the end of the regime list, setting COPIA_FILE, copying files
		// and then resetting to NO_ESECUZIONE. No IN_ESECUZIONE update is queued before the work
		// here.
		manager.addStrategy(new UpdateStatusStrategy(Funzionalita.LETTURE, "*",
				TipoStato.COPIA_FILE, this.configuration, this.prebillingDao));
		manager.addStrategy(new FileCopyStrategy(Funzionalita.LETTURE,
				this.configuration, this.talkManager));
		manager.addStrategy(new UpdateStatusStrategy(Funzionalita.LETTURE, "*",
				TipoStato.NO_ESECUZIONE, this.configuration, this.prebillingDao));

		return manager;
	}

}
