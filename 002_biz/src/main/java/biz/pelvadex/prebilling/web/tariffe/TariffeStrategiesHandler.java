/*
 * Builds the tariff processing pipeline for one request. The constructor only stores the raw
 * request values. buildStrategiesManager then validates year and month, calls the handleSession
 * hook, and assembles a StrategiesManager from a fixed sequence of strategies. The sequence runs
 * through these stages: a status check, then calendar and reference-data lookups, then an export
 * strategy supplied by the Destinatari value, then error logging and state recording, and finally
 * a file copy placed between two status updates. Year and month stay as text until that
 * validation, so bad input surfaces only when the manager is built.
 */
package biz.pelvadex.prebilling.web.tariffe;

import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.common.model.TipoTrattamento;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.StrategiesManager;
import biz.pelvadex.prebilling.services.common.CheckStatusStrategy;
import biz.pelvadex.prebilling.services.common.FileCopyStrategy;
import biz.pelvadex.prebilling.services.common.GetCalendarStrategy;
import biz.pelvadex.prebilling.services.common.UpdateStatusStrategy;
import biz.pelvadex.prebilling.services.tariffe.Destinatari;
import biz.pelvadex.prebilling.services.tariffe.GetAliquotePerditeStrategy;
import biz.pelvadex.prebilling.services.tariffe.GetApplicazioniStrategy;
import biz.pelvadex.prebilling.services.tariffe.GetComuniStrategy;
import biz.pelvadex.prebilling.services.tariffe.GetOfferteStrategy;
import biz.pelvadex.prebilling.services.tariffe.GetPraStrategy;
import biz.pelvadex.prebilling.services.tariffe.RecordStatoTariffeStrategy;
import biz.pelvadex.prebilling.services.tariffe.TipoCalcolo;
import biz.pelvadex.prebilling.web.common.AbstractStrategiesHandler;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.controllers.ControllerHelper;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class TariffeStrategiesHandler extends AbstractStrategiesHandler {

	/**
	 * Year and month arrive unparsed and are checked only in buildStrategiesManager, which throws
	 * InvalidParameterValue if either is invalid.
	 */
	private String annoTxt;
	private String meseTxt;
	private TipoCalcolo tipo;
	private Destinatari destinatari;
	private String codicePod;

	/**
	 * The reseller code is used three ways: to derive the ambito for the status updates, to build
	 * the initial check, and as an argument to the export strategy.
	 */
	private String codiceReseller;

	/**
	 * Both scivolo flags are passed through unchanged to the export strategy chosen by
	 * destinatari; this class never reads them itself.
	 */
	private boolean scivoloEnabled;

	private boolean scivoloForced;

	/**
	 * Like bloccoIndice, this value is final and is only forwarded to the export strategy.
	 */
	private final TipoTrattamento tipoTrattamento;

	private final boolean bloccoIndice;

	public TariffeStrategiesHandler(String annoTxt, String meseTxt,
			TipoCalcolo tipo, Destinatari destinatari, String codicePod,
			boolean scivoloEnabled, boolean scivoloForced,
			TipoTrattamento tipoTrattamento, String codiceReseller,  boolean bloccoIndice,
			ConfigurationInstance configurationInstance,
			TalkManager talkManager) {
		super(configurationInstance, talkManager);
		this.annoTxt = annoTxt;
		this.meseTxt = meseTxt;
		this.tipo = tipo;
		this.destinatari = destinatari;
		this.codicePod = codicePod;
		this.scivoloEnabled = scivoloEnabled;
		this.scivoloForced = scivoloForced;
		this.tipoTrattamento = tipoTrattamento;
		this.codiceReseller = codiceReseller;
		this.bloccoIndice = bloccoIndice;
	}

	/**
	 * Costruisce il servizio per i dati Tariffe, dopo aver validato anno e
	 * mese.
	 * 
	 * @throws InvalidParameterValue
	 *            se anno o mese non sono validi
	 */
	@Override
	public StrategiesManager buildStrategiesManager()
			throws InvalidParameterValue {
		// Parsing comes first, so an anno such as "20x4", or a mese text that is not a Month
		// constant, aborts the build before handleSession or any strategy runs.
		int anno = ControllerHelper.checkInt("anno", annoTxt);
		Month mese = ControllerHelper.checkEnum("mese", meseTxt, Month.class);
		// Subclasses see the validated values here, before any strategy is created.
		this.handleSession(anno, mese);
		
		return this.buildStrategiesManager(anno, mese);
	}
	/**
	 * Punto di estensione per le sottoclassi; di default non fa nulla.
	 * 
	 * @param anno
	 * @param mese
	 */
public void handleSession(int anno, Month mese) {
}

	/**
	 * Assembles the pipeline from already validated values; the addStrategy calls below fix the
	 * order in which strategies are registered on the manager.
	 */
	private StrategiesManager buildStrategiesManager(int anno, Month mese) {
		// The ambito is computed once, so both UpdateStatusStrategy steps at the end use the same
		// value.
		String ambito = CheckStatusStrategy.getAmbito(destinatari,
				codiceReseller);
		// This configuration flag is read once and handed only to GetPraStrategy.
		boolean consumoComplessivo = configuration.isConsumoComplessivo();
		StrategiesManager service = new StrategiesManager(configuration);
		service.addStrategy(new CheckStatusStrategy(Funzionalita.TARIFFE,
				destinatari, codiceReseller, "check", configuration,
				prebillingDao, talkManager));
		service.addStrategy(new GetCalendarStrategy(configuration, prebillingDao));
		service.addStrategy(new GetComuniStrategy(misureDao));
		service.addStrategy(new GetPraStrategy(misureDao, consumoComplessivo));
		service.addStrategy(new GetOfferteStrategy(prebillingDao));
		service.addStrategy(new GetApplicazioniStrategy(prebillingDao));
		service.addStrategy(new GetAliquotePerditeStrategy(misureDao));
		service.addStrategy(new GetMultipuntoAnaStrategy(misureDao));
		// The export step is the only one that varies with the request. Destinatari supplies it
		// and receives every request value plus the DAOs, including giadaDao and indiciDao, which
		// no other strategy here gets.
		ServiceStrategy exportRettificheTariffeStrategy = destinatari
				.getExportRettificheTariffeStrategy(anno, mese, tipo, codicePod,
						codiceReseller, scivoloEnabled, scivoloForced,
						tipoTrattamento, bloccoIndice, configuration, giadaDao,
						misureDao, indiciDao, talkManager);
		service.addStrategy(exportRettificheTariffeStrategy);
		service.addStrategy(new ExportErroriTariffeLog(configuration, 
				talkManager));
		service.addStrategy(new RecordStatoTariffeStrategy(misureDao,
				talkManager));
		// The status moves to COPIA_FILE before the file copy and to NO_ESECUZIONE after it; both
		// updates are keyed by Funzionalita.TARIFFE and the ambito above.
		service.addStrategy(new UpdateStatusStrategy(Funzionalita.TARIFFE,
				ambito, TipoStato.COPIA_FILE, configuration, prebillingDao));
		service.addStrategy(new FileCopyStrategy(Funzionalita.TARIFFE,
				configuration, talkManager));
		service.addStrategy(new UpdateStatusStrategy(Funzionalita.TARIFFE,
				ambito, TipoStato.NO_ESECUZIONE, configuration, prebillingDao));
		return service;
	}
}
