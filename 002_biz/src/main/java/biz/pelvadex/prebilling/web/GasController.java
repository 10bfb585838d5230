/*
 * Serves /gas.srvl in three ways: a GET that renders the gas page, a POST that runs GasService,
 * and any request with an "app" parameter that runs GasService and answers with JSON. Every path
 * loads a ConfigurationInstance by config name and closes its connections in a finally block. The
 * POST wraps the service run in status handling, running a CheckStatusStrategy first and an
 * UpdateStatusStrategy after it on the same ServiceStatus. The JSON path calls GasService directly
 * and builds its reply with JsonHelper from the TalkManager's sentences.
 */
package biz.pelvadex.prebilling.web;

import biz.pelvadex.prebilling.common.config.InvalidConfigurationException;
import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.common.CheckStatusStrategy;
import biz.pelvadex.prebilling.services.common.UpdateStatusStrategy;
import biz.pelvadex.prebilling.services.gas.GasService;
import biz.pelvadex.prebilling.util.JsonHelper;
import biz.pelvadex.prebilling.web.common.AbstractPrebillingController;

import java.io.IOException;

import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.controllers.ControllerHelper;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class GasController extends AbstractPrebillingController {

	/**
	 * View name returned on success; the URL repeats it as "/gas.srvl".
	 */
	private static final String GAS = "gas";
	private static final String GAS_URL = "/gas.srvl";

	public GasController() {
		// Unlike the other controllers, this one passes null instead of a key to the base class.
		super(null);
	}

	@RequestMapping(value = GAS_URL, method = RequestMethod.GET)
	public String get(
			@RequestParam(value = "config", required = true) String config,
			ModelMap model) {
		// Left unassigned here; every branch below assigns it before the return.
		String jsp;
		TalkManager talkManager = getTalkManager();
		try {
			ControllerHelper.checkEmpty("config", config);
			ConfigurationInstance instance = configurationLoader
					.loadConfigurationInstance(config);
			try {
				PrebillingConfiguration configuration = instance
						.getConfiguration();
				handleVersion(model, configuration);
			}finally {
				instance.closeConnections();				
			}
			model.addAttribute("config", config);
			// Set only after the connections are closed and config is added, so any earlier
			// failure leaves one of the catch blocks to choose "errore".
			jsp = GAS;
		} catch (IOException exc) {
			Warning  sentence = new Warning("TMV-0350", "not.found.config");
			String message = exc.getMessage();
			sentence.addParam(message);
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			jsp = "errore";
		} catch (InvalidConfigurationException exc) {
			String message = exc.getMessage();
			Warning warning = new Warning("TMV-0350", message);
			String key = exc.getKey();
			warning.addParam(key);			
			warning.setCss("alert-danger");
			talkManager.addSentence(warning);
			jsp = "errore";
		} catch(InvalidParameterValue exc) {
			String message = exc.getMessage();
			Warning warning = new Warning("TMV-0350", message);
			warning.addParam(exc.getName());
			warning.addParam(exc.getValue());
			warning.setCss("alert-danger");
			talkManager.addSentence(warning);
			jsp = "errore";
		} catch (Exception exc) {
			String message = exc.getMessage();
			Message errore = new Message("TMV-0350", message);
			talkManager.addSentence(errore);
			exc.printStackTrace();
			jsp = "errore";
		}
		return jsp;
	}

	@RequestMapping(value = GAS_URL, method = RequestMethod.POST)
	public String post(@RequestParam("config") String config, ModelMap model) {
		// Defaults to the gas view, which is still returned when the run itself fails, because the
		// inner catch below absorbs those errors.
		String jsp = GAS;
		TalkManager talkManager = getTalkManager();
		try {
			ControllerHelper.checkEmpty("config", config);
			ConfigurationInstance instance = configurationLoader
					.loadConfigurationInstance(config);
			try {
				PrebillingConfiguration configuration = instance
						.getConfiguration();
				// The DAO, configuration and TalkManager are shared by the status strategies and
				// the service, so all of them act on the same connections.
				PrebillingDao prebillingDao = instance.getPrebillingDao();
				model.addAttribute("config", config);
				handleVersion(model, configuration);
				// The status strategies read the run id from a ServiceStatus.
				ServiceStatus status = new ServiceStatus(configuration, prebillingDao);
				// execute returns whether the run may proceed. When it returns false, neither
				// GasService nor the status update runs, and the page is shown with whatever the
				// strategy reported.
				CheckStatusStrategy checkStatusService = new CheckStatusStrategy(
						Funzionalita.GAS, "*", "gas.check", configuration, prebillingDao,
						talkManager);
				if (checkStatusService.execute(status)) {
					GasService service = new GasService(configuration, talkManager);
					// The same status object is later handed to the update strategy, so check and
					// update work with the same ServiceStatus.
					service.execute(prebillingDao, null);
					// Runs only when the check passes and the service does not throw.
					UpdateStatusStrategy updateStatusService = new UpdateStatusStrategy(
							Funzionalita.GAS, "*", TipoStato.NO_ESECUZIONE, configuration,
							prebillingDao);
					updateStatusService.execute(status);
				}
			} catch (Exception exc) {
				exc.printStackTrace();
				Sentence sentence = new Message("TMV-0350", "internal.error");
				talkManager.addSentence(sentence);
			} finally {
				// Runs after the inner catch, so the connections are closed both on success and
				// after an internal error.
				instance.closeConnections();
			}
		} catch (IOException exc) {
			Warning  sentence = new Warning("TMV-0350", "not.found.config");
			String message = exc.getMessage();
			sentence.addParam(message);
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			jsp = "errore";
		} catch (InvalidConfigurationException exc) {
			String message = exc.getMessage();
			Warning warning = new Warning("TMV-0350", message);
			String key = exc.getKey();
			warning.addParam(key);			
			warning.setCss("alert-danger");
			talkManager.addSentence(warning);
			jsp = "errore";
		} catch(InvalidParameterValue exc) {
			String message = exc.getMessage();
			Warning warning = new Warning("TMV-0350", message);
			warning.addParam(exc.getName());
			warning.addParam(exc.getValue());
			warning.setCss("alert-danger");
			talkManager.addSentence(warning);
			jsp = "errore";
		} catch (Exception exc) {
			String message = exc.getMessage();
			Message errore = new Message("TMV-0350", message);
			talkManager.addSentence(errore);
			exc.printStackTrace();
			jsp = "errore";
		}
		return jsp;
	}

	@ResponseBody
	@RequestMapping(value = GAS_URL, params = "app")
	public String voltureJsonPost(@RequestParam("config") String config) {
		TalkManager talkManager = getTalkManager();
		String jsonResponse;
		try {
			ControllerHelper.checkEmpty("config", config);
			ConfigurationInstance instance = configurationLoader
					.loadConfigurationInstance(config);
			PrebillingConfiguration configuration = instance.getConfiguration();
			PrebillingDao prebillingDao = instance.getPrebillingDao();
			try {
				GasService service = new GasService(configuration, talkManager);
				service.execute(prebillingDao, null);
			} catch (Exception exc) {
				exc.printStackTrace();
				Sentence sentence = new Message("TMV-0350", "internal.error");
				talkManager.addSentence(sentence);
			} finally {
				instance.closeConnections();
			}
			// Built after the connections are closed. It receives the loaded configuration and the
			// TalkManager, so a run that failed still produces a reply, carrying the
			// internal.error sentence.
			jsonResponse = JsonHelper.buildMessage(configuration, null, talkManager);
		} catch (IOException exc) {
			Warning  sentence = new Warning("TMV-0350", "not.found.config");
			String message = exc.getMessage();
			sentence.addParam(message);
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			// The configuration could not be loaded here, so null is passed in its place and the
			// reply carries only the TalkManager's sentences.
			jsonResponse = JsonHelper.buildMessage(null, null, talkManager);
		} catch (InvalidConfigurationException exc) {
			String message = exc.getMessage();
			Warning warning = new Warning("TMV-0350", message);
			String key = exc.getKey();
			warning.addParam(key);			
			warning.setCss("alert-danger");
			talkManager.addSentence(warning);
			jsonResponse = JsonHelper.buildMessage(null, null, talkManager);
		} catch(InvalidParameterValue exc) {
			String message = exc.getMessage();
			Warning warning = new Warning("TMV-0350", message);
			warning.addParam(exc.getName());
			warning.addParam(exc.getValue());
			warning.setCss("alert-danger");
			talkManager.addSentence(warning);
			jsonResponse = JsonHelper.buildMessage(null, null, talkManager);
		} catch (Exception exc) {
			String message = exc.getMessage();
			Message errore = new Message("TMV-0350", message);
			talkManager.addSentence(errore);
			exc.printStackTrace();
			jsonResponse = JsonHelper.buildMessage(null, null, talkManager);
		}
		return jsonResponse;
	}
}
