/*
 * Serves the pages for the applicazioni records of a named configuration: a list, an add form, a
 * delete confirmation with its POST that deletes, and an edit form. Each handler checks the config
 * parameter, loads a ConfigurationInstance, reads through its PrebillingDao and closes the
 * instance's connections in a finally block before choosing a view. Failures become Warning or
 * Message sentences on the TalkManager. Configuration or parameter problems show the "errore" view
 * with alert-danger, while a bad or unknown record goes back to the list with alert-warning.
 */
package biz.pelvadex.prebilling.web;

import biz.pelvadex.prebilling.common.AbstractController;
import biz.pelvadex.prebilling.common.config.InvalidConfigurationException;
import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.web.common.AbstractPrebillingController;

import java.io.IOException;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.db.NotDeletableException;
import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.controllers.ControllerHelper;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class ApplicazioniController extends AbstractPrebillingController {

	/**
	 * View names used for success. Each URL is derived from one of them, e.g. LIST "applicazioni"
	 * gives LIST_URL "/applicazioni.srvl", and every redirect in this class targets LIST_URL.
	 */
	private static final String LIST = "applicazioni";
	private static final String ADD = "addapplicazione";
	private static final String DELETE = "deleteapplicazione";
	private static final String EDIT = "editapplicazione";
	private static final String LIST_URL = "/" + LIST + ".srvl";
	private static final String ADD_URL = "/" + ADD + ".srvl";
	private static final String DELETE_URL = "/" + DELETE + ".srvl";
	private static final String EDIT_URL = "/" + EDIT + ".srvl";

	public ApplicazioniController() {
		// Passes the same string that every Warning and Message in this class uses as its first
		// argument.
		super("manage.applicazioni");
	}

	/**
	 * The list page that every redirect of this class goes to.
	 */
	@RequestMapping(value = LIST_URL, method = RequestMethod.GET)
	public String applicazioni(
			@RequestParam(value = "config", required = true) String config, 
			ModelMap model) {
		// Stays LIST unless a catch block below replaces it with "errore".
		String jsp = LIST;
		TalkManager talkManager = getTalkManager();
		try {
			// Runs before loading, so an empty config name never reaches configurationLoader.
			ControllerHelper.checkEmpty("config", config);
			// Load failures arrive as IOException or InvalidConfigurationException and are handled
			// by the outer catch blocks below.
			ConfigurationInstance instance = configurationLoader.loadConfigurationInstance(config);
			try {
				PrebillingConfiguration configuration = instance.getConfiguration();
				PrebillingDao prebillingDao = instance.getPrebillingDao();
				// The view receives the values of the map returned by the DAO, in that map's own
				// iteration order.
				model.addAttribute("applicazioni", prebillingDao.getApplicazioni().values());
				handleVersion(model, configuration);
			} finally {
				// Connections are closed even when the DAO read or handleVersion throws; the
				// instance is not used after this point.
				instance.closeConnections();
			}
			// Added only on the success path, after the connections are closed, so the list page
			// can carry the config name into its links.
			model.addAttribute("config", config);
		} catch (IOException exc) {
			// A missing or unreadable configuration is reported with the fixed key
			// "not.found.config", and the IOException message as its parameter.
			Warning sentence = new Warning("manage.applicazioni", "not.found.config");
			sentence.addParam(exc.getMessage());
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			jsp = "errore";
		} catch (InvalidConfigurationException exc) {
			// Here the exception's message serves as the message key, and its getKey() value fills
			// the single parameter.
			Warning warning = new Warning("manage.applicazioni", exc.getMessage());
			warning.addParam(exc.getKey());
			warning.setCss("alert-danger");
			talkManager.addSentence(warning);
			jsp = "errore";
		} catch(InvalidParameterValue exc) {
			// The parameter name and the rejected value are added in that order, to fill two
			// placeholders.
			Warning warning = new Warning("manage.applicazioni", exc.getMessage());
			warning.addParam(exc.getName());
			warning.addParam(exc.getValue());
			warning.setCss("alert-danger");
			talkManager.addSentence(warning);
			jsp = "errore";
		}
		return jsp;
	}

	@RequestMapping(value = ADD_URL, method = RequestMethod.GET)
	public String aggiungiApplicazione(
			@RequestParam(value = "config", required = true) String config, 
			ModelMap model) {
		// The add form needs no record data, so the configuration is loaded only for handleVersion
		// and then closed at once.
		String jsp = ADD;
		TalkManager talkManager = getTalkManager();
		try {
			ControllerHelper.checkEmpty("config", config);
			ConfigurationInstance instance = configurationLoader.loadConfigurationInstance(config);
			try {
				PrebillingConfiguration configuration = instance.getConfiguration();
				handleVersion(model, configuration);
			} finally {
				instance.closeConnections();
			}
			model.addAttribute("config", config);
		} catch (IOException exc) {
			Warning  sentence = new Warning("manage.applicazioni", "not.found.config");
			String message = exc.getMessage();
			sentence.addParam(message);
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			// Unlike the list handler, each error branch of this method also prints the stack
			// trace.
			exc.printStackTrace();
			jsp = "errore";
		} catch (InvalidConfigurationException exc) {
			String message = exc.getMessage();
			Warning warning = new Warning("manage.applicazioni", message);
			String key = exc.getKey();
			warning.addParam(key);			
			warning.setCss("alert-danger");
			talkManager.addSentence(warning);
			exc.printStackTrace();
			jsp = "errore";
		} catch(InvalidParameterValue exc) {
			String message = exc.getMessage();
			Warning warning = new Warning("manage.applicazioni", message);
			warning.addParam(exc.getName());
			warning.addParam(exc.getValue());
			warning.setCss("alert-danger");
			talkManager.addSentence(warning);
			exc.printStackTrace();
			jsp = "errore";
		}
		return jsp;
	}

	@RequestMapping(value = DELETE_URL, method = RequestMethod.GET)
	public String deleteApplicazione(
			@RequestParam(value = "config", required = true) String config, 
			@RequestParam(value = "tipo", required = true) String tipoTxt, 
			ModelMap model) {
		// Shows a confirmation page for one record; the deletion itself happens in the POST
		// handler for the same URL.
		String jsp = DELETE;
		TalkManager talkManager = getTalkManager();
		try {
			ControllerHelper.checkEmpty("config", config);
			ConfigurationInstance instance = configurationLoader.loadConfigurationInstance(config);
			PrebillingConfiguration configuration = instance.getConfiguration();
			PrebillingDao prebillingDao = instance.getPrebillingDao();
			try {
				// Added before tipo is parsed, so the attribute is present even when a branch
				// below switches to a redirect.
				model.addAttribute("config", config);
				AbstractController.handleVersion(model, configuration);
				// An unparsable tipo is caught by the inner InvalidParameterValue branch and leads
				// back to the list. The outer branch of the same type is therefore reached only
				// from checks made outside the inner try, such as checkEmpty.
				int tipo = ControllerHelper.checkInt("tipo", tipoTxt);
				// A tipo with no record raises DataNotFoundException, whose key is shown in the
				// "applicazione.notfound" message.
				Applicazione applicazione = prebillingDao.getApplicazione(tipo);
				model.addAttribute("applicazione", applicazione);
			} catch (InvalidParameterValue exc1) {
				Message message = new Message("manage.applicazioni", "invalid.data");
				message.setCss("alert-warning");
				talkManager.addSentence(message);
				// Record-level problems return the user to the list instead of the error view.
				jsp = "redirect:" + LIST_URL;
			} catch (DataNotFoundException exc1) {
				Message message = new Message("manage.applicazioni", "applicazione.notfound");
				message.addParam(exc1.getKey());
				message.setCss("alert-warning");
				talkManager.addSentence(message);
				jsp = "redirect:" + LIST_URL;
			} finally {
				instance.closeConnections();
			}
		} catch (IOException exc) {
			Warning warning = new Warning("manage.applicazioni", "not.found.config");
			String message = exc.getMessage();
			warning.addParam(message);
			warning.setCss("alert-danger");
			talkManager.addSentence(warning);
			exc.printStackTrace();
			jsp = "errore";
		} catch (InvalidConfigurationException exc) {
			String message = exc.getMessage();
			Warning warning = new Warning("manage.applicazioni", message);
			String key = exc.getKey();
			warning.addParam(key);			
			warning.setCss("alert-danger");
			talkManager.addSentence(warning);
			exc.printStackTrace();
			jsp = "errore";
		} catch(InvalidParameterValue exc) {
			String message = exc.getMessage();
			Warning warning = new Warning("manage.applicazioni", message);
			warning.addParam(exc.getName());
			warning.addParam(exc.getValue());
			warning.setCss("alert-danger");
			talkManager.addSentence(warning);
			exc.printStackTrace();
			jsp = "errore";
		}
		return jsp;
	}
	
	@RequestMapping(value = DELETE_URL, method = RequestMethod.POST)
	public String effettuaDelete(
			@RequestParam(value = "tipo", required = true) String tipoTxt,
			@RequestParam(value = "config", required = true) String config, 
			ModelMap model) {
		// Defaults to the list redirect, so a successful delete and every per-record problem both
		// end on the list page; only failures outside the inner try set "errore".
		String jsp = "redirect:" + LIST_URL;
		TalkManager talkManager = getTalkManager();
		try {
			ControllerHelper.checkEmpty("config", config);
			ConfigurationInstance instance = configurationLoader.loadConfigurationInstance(config);
			try {
				PrebillingDao prebillingDao = instance.getPrebillingDao();
				model.addAttribute("config", config);
				// The record is looked up before it is deleted, so an unknown tipo stops at
				// DataNotFoundException and deleteApplicazione never sees it.
				int tipo = ControllerHelper.checkInt("tipo", tipoTxt);
				Applicazione applicazione = prebillingDao.getApplicazione(tipo);
				// A refusal by the DAO arrives as NotDeletableException and is shown as
				// "delete.error" with alert-danger, unlike the alert-warning used for bad input.
				prebillingDao.deleteApplicazione(applicazione);
			} catch (InvalidParameterValue exc1) {
				Message message = new Message("manage.applicazioni", "invalid.data");
				message.setCss("alert-warning");
				talkManager.addSentence(message);
			} catch (NotDeletableException exc1) {
				Message message = new Message("manage.applicazioni", "delete.error");
				message.setCss("alert-danger");
				talkManager.addSentence(message);
			} catch (DataNotFoundException exc1) {
				Message message = new Message("manage.applicazioni", "applicazione.notfound");
				message.addParam(exc1.getKey());
				message.setCss("alert-warning");
				talkManager.addSentence(message);
 			} finally {
				// The inner try has no general catch, so any other exception from the DAO closes
				// the connections here and is then handled by the catch-all at the end.
				instance.closeConnections();			
			}
		} catch (IOException exc) {
			Warning warning = new Warning("manage.applicazioni", "not.found.config");
			String message = exc.getMessage();
			warning.addParam(message);
			warning.setCss("alert-danger");
			talkManager.addSentence(warning);
			jsp = "errore";
		} catch (InvalidConfigurationException exc) {
			String message = exc.getMessage();
			Warning warning = new Warning("manage.applicazioni", message);
			String key = exc.getKey();
			warning.addParam(key);			
			warning.setCss("alert-danger");
			talkManager.addSentence(warning);
			jsp = "errore";
		} catch(InvalidParameterValue exc) {
			String message = exc.getMessage();
			Warning warning = new Warning("manage.applicazioni", message);
			warning.addParam(exc.getName());
			warning.addParam(exc.getValue());
			warning.setCss("alert-danger");
			talkManager.addSentence(warning);
			jsp = "errore";
		} catch (Exception exc) {
			String message = exc.getMessage();
			Message errore = new Message("manage.applicazioni", message);
			talkManager.addSentence(errore);
			exc.printStackTrace();
			jsp = "errore";
		}
		return jsp;
	}
	
	@RequestMapping(value = EDIT_URL, method = RequestMethod.GET)
	public String edit(
			@RequestParam(value = "tipo", required = true) String tipoTxt, 
			@RequestParam(value = "config", required = true) String config, 
			ModelMap model) {
		// Renders the edit form. Only the tipo text and the record's spread flag reach the model,
		// not the Applicazione itself.
		String jsp = EDIT;
		TalkManager talkManager = getTalkManager();
		try {
			ControllerHelper.checkEmpty("config", config);
			ConfigurationInstance instance = configurationLoader.loadConfigurationInstance(config);
			try {
				PrebillingConfiguration configuration = instance.getConfiguration();
				PrebillingDao prebillingDao = instance.getPrebillingDao();
				model.addAttribute("config", config);
				handleVersion(model, configuration);
				int tipo = ControllerHelper.checkInt("tipo", tipoTxt);
				Applicazione applicazione = prebillingDao.getApplicazione(tipo);
				// The raw tipoTxt is stored, but only after checkInt has accepted it, so the view
				// always gets text that parses as an int.
				model.addAttribute("tipo", tipoTxt);
				boolean spread = applicazione.isSpread();
				model.addAttribute("spread", spread);
			} catch (DataNotFoundException exc1) {
				// Unknown records and bad tipo values both redirect to the list, as in the delete
				// confirmation page.
				jsp = "redirect:" + LIST_URL;
				Message  sentence = new Message("manage.applicazioni", "applicazione.notfound");
				sentence.addParam(exc1.getKey());
				sentence.setCss("alert-warning");
				talkManager.addSentence(sentence);
			} catch(InvalidParameterValue exc1) {
				Message  sentence = new Message("manage.applicazioni", "invalid.data");
				sentence.setCss("alert-warning");
				talkManager.addSentence(sentence);
				jsp = "redirect:" + LIST_URL;
			} finally {
				instance.closeConnections();			
			}
		} catch (IOException exc) {
			Warning sentence = new Warning("manage.applicazioni", "not.found.config");
			String message = exc.getMessage();
			sentence.addParam(message);
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			jsp = "errore";
		} catch (InvalidConfigurationException exc) {
			String message = exc.getMessage();
			Warning warning = new Warning("manage.applicazioni", message);
			String key = exc.getKey();
			warning.addParam(key);			
			warning.setCss("alert-danger");
			talkManager.addSentence(warning);
			jsp = "errore";
		} catch(InvalidParameterValue exc) {
			String message = exc.getMessage();
			Warning warning = new Warning("manage.applicazioni", message);
			warning.addParam(exc.getName());
			warning.addParam(exc.getValue());
			warning.setCss("alert-danger");
			talkManager.addSentence(warning);
			jsp = "errore";
		} catch (Exception exc) {
			String message = exc.getMessage();
			Message messages = new Message("manage.applicazioni", message);
			talkManager.addSentence(messages);
			exc.printStackTrace();
			jsp = "errore";
		}
		return jsp;
	}
}
