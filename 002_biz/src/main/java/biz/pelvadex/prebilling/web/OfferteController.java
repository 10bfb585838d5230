/*
 * Serves the list, add, delete and edit pages for Offerta records, and every request names a
 * configuration through the "config" parameter. Each handler checks that parameter and loads a
 * ConfigurationInstance for it. It then takes the PrebillingDao from that instance and closes the
 * instance's connections in a finally block once the work is done. GET handlers fill the model and
 * return a view name. POST handlers change data and redirect to the list URL, although add and
 * edit return their form view when the numbers are rejected. Failures become Warning or Message
 * sentences on the TalkManager, and configuration, parameter and unexpected errors lead to the
 * "errore" view.
 */
package biz.pelvadex.prebilling.web;

import biz.pelvadex.prebilling.common.AbstractController;
import biz.pelvadex.prebilling.common.config.InvalidConfigurationException;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.model.prebilling.Offerta;
import biz.pelvadex.prebilling.web.common.AbstractPrebillingController;

import java.io.IOException;
import java.util.List;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.db.DuplicateKeyException;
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

/**
 * Besides the constants it holds no fields of its own. Each handler keeps its result in a local
 * jsp variable, which its catch blocks overwrite with another view or redirect.
 */
@Controller
public class OfferteController extends AbstractPrebillingController {

	/**
	 * View names are returned straight to the view resolver. The *_URL constants below are the
	 * request paths, and LIST_URL is also reused after the "redirect:" prefix.
	 */
	private static final String LIST = "offerte";

	private static final String ADD = "addofferta";

	private static final String DELETE = "deleteofferta";

	private static final String EDIT = "editofferta";

	private static final String LIST_URL = "/offerte.srvl";

	private static final String ADD_URL = "/addofferta.srvl";

	private static final String DELETE_URL = "/deleteofferta.srvl";

	private static final String EDIT_URL = "/editofferta.srvl";

	/**
	 * The same string is passed as the first argument of each Warning and Message this controller
	 * builds.
	 */
	public OfferteController() {
		super("manage.offerte");
	}

	@RequestMapping(value = OfferteController.LIST_URL, method = RequestMethod.GET)
	public String offerte(@RequestParam("config") String config, ModelMap model) {
		// Starts as the list view, and any catch below replaces it with "errore".
		String jsp = OfferteController.LIST;
		TalkManager talkManager = getTalkManager();
		try {
			// An empty config raises InvalidParameterValue, which the third outer catch reports
			// with its parameter name and value.
			ControllerHelper.checkEmpty("config", config);
			// Loading sits outside the inner try, so if it throws there is no instance whose
			// connections need closing.
			ConfigurationInstance instance = configurationLoader.loadConfigurationInstance(config);
			try {
				PrebillingConfiguration configuration = instance.getConfiguration();
				PrebillingDao prebillingDao = instance.getPrebillingDao();
				List<Offerta> offerte = prebillingDao.getOfferte();
				model.addAttribute("offerte", offerte);
				AbstractController.handleVersion(model, configuration);
			} finally {
				// Runs on success and failure alike, so connections are released before any outer
				// catch builds its message.
				instance.closeConnections();
			}
			// Reached only when loading and querying succeeded, so the error view never receives a
			// config attribute.
			model.addAttribute("config", config);
		} catch (IOException exc) {
			Warning sentence = new Warning("manage.offerte", "not.found.config");
			String message = exc.getMessage();
			sentence.addParam(message);
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			jsp = "errore";
		} catch (InvalidConfigurationException exc) {
			String message = exc.getMessage();
			Warning sentence = new Warning("manage.offerte", message);
			String key = exc.getKey();
			sentence.addParam(key);
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			jsp = "errore";
		} catch (InvalidParameterValue exc) {
			String message = exc.getMessage();
			Warning sentence = new Warning("manage.offerte", message);
			sentence.addParam(exc.getName());
			sentence.addParam(exc.getValue());
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			jsp = "errore";
		} catch (Exception exc) {
			String message = exc.getMessage();
			Message sentence = new Message("manage.offerte", message);
			talkManager.addSentence(sentence);
			exc.printStackTrace();
			jsp = "errore";
		}
		return jsp;
	}

	/**
	 * Shows the empty add form. The configuration is opened only so that it can be passed to
	 * handleVersion, and the DAO is not used.
	 */
	@RequestMapping(value = OfferteController.ADD_URL, method = RequestMethod.GET)
	public String aggiungiOfferta(@RequestParam("config") String config, ModelMap model) {
		String jsp = OfferteController.ADD;
		TalkManager talkManager = getTalkManager();
		try {
			ControllerHelper.checkEmpty("config", config);
			ConfigurationInstance instance = configurationLoader.loadConfigurationInstance(config);
			try {
				PrebillingConfiguration configuration = instance.getConfiguration();
				AbstractController.handleVersion(model, configuration);
			} finally {
				instance.closeConnections();
			}
			model.addAttribute("config", config);
		} catch (IOException exc) {
			Warning sentence = new Warning("manage.offerte", "not.found.config");
			String message = exc.getMessage();
			sentence.addParam(message);
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			jsp = "errore";
		} catch (InvalidConfigurationException exc) {
			String message = exc.getMessage();
			Warning sentence = new Warning("manage.offerte", message);
			String key = exc.getKey();
			sentence.addParam(key);
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			jsp = "errore";
		} catch (InvalidParameterValue exc) {
			String message = exc.getMessage();
			Warning sentence = new Warning("manage.offerte", message);
			sentence.addParam(exc.getName());
			sentence.addParam(exc.getValue());
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			jsp = "errore";
		} catch (Exception exc) {
			String message = exc.getMessage();
			Message sentence = new Message("manage.offerte", message);
			talkManager.addSentence(sentence);
			exc.printStackTrace();
			jsp = "errore";
		}
		return jsp;
	}

	/**
	 * Inserts a new Offerta built from the form and redirects to the list on success.
	 */
	@RequestMapping(value = OfferteController.ADD_URL, method = RequestMethod.POST)
	public String salvaAdd(@RequestParam("indice") String indice, @RequestParam("mercato") String mercatoTxt,
			@RequestParam("zona") String zonaTxt, @RequestParam("config") String config, ModelMap model) {
		// Starts as the post-insert redirect, and the inner catches switch it back to the add
		// form.
		String jsp = "redirect:" + OfferteController.LIST_URL;
		TalkManager talkManager = getTalkManager();
		try {
			ControllerHelper.checkEmpty("config", config);
			ConfigurationInstance instance = configurationLoader.loadConfigurationInstance(config);
			PrebillingConfiguration configuration = instance.getConfiguration();
			PrebillingDao prebillingDao = instance.getPrebillingDao();
			// The inner try catches input and key errors so the form can be shown again with what
			// the user typed, while config errors still reach the outer catches.
			try {
				model.addAttribute("config", config);
				AbstractController.handleVersion(model, configuration);
				// A non-numeric mercato or zona raises InvalidParameterValue here, and the inner
				// catch handles it, not the outer one. For example, mercato "abc" returns the add
				// view with an "invalid.data" warning and "abc" put back into the model.
				int mercato = ControllerHelper.checkInt("mercato", mercatoTxt);
				int zona = ControllerHelper.checkInt("zona", zonaTxt);
				// indice is passed as the raw text, and the remaining arguments are the same fixed
				// values for every new Offerta.
				Offerta offerta = new Offerta(indice, mercato, zona, false, null, null, null, false, true);
				prebillingDao.insertOfferta(offerta);
			} catch (DuplicateKeyException exc) {
				Message sentence = new Message("manage.offerte", "duplicate.data");
				sentence.setCss("alert-warning");
				talkManager.addSentence(sentence);
				model.addAttribute("indice", indice);
				model.addAttribute("mercato", mercatoTxt);
				model.addAttribute("zona", zonaTxt);
				jsp = OfferteController.ADD;
			} catch (InvalidParameterValue exc) {
				Message sentence = new Message("manage.offerte", "invalid.data");
				sentence.setCss("alert-warning");
				talkManager.addSentence(sentence);
				model.addAttribute("indice", indice);
				model.addAttribute("mercato", mercatoTxt);
				model.addAttribute("zona", zonaTxt);
				jsp = OfferteController.ADD;
			} finally {
				// Closes connections whether the insert succeeded, hit an inner catch, or threw
				// something that falls through to the outer catches.
				instance.closeConnections();
			}
		} catch (IOException exc) {
			Warning sentence = new Warning("manage.offerte", "not.found.config");
			String message = exc.getMessage();
			sentence.addParam(message);
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			jsp = "errore";
		} catch (InvalidConfigurationException exc) {
			String message = exc.getMessage();
			Warning sentence = new Warning("manage.offerte", message);
			String key = exc.getKey();
			sentence.addParam(key);
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			jsp = "errore";
		} catch (InvalidParameterValue exc) {
			String message = exc.getMessage();
			Warning sentence = new Warning("manage.offerte", message);
			sentence.addParam(exc.getName());
			sentence.addParam(exc.getValue());
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			jsp = "errore";
		} catch (Exception exc) {
			String message = exc.getMessage();
			Message sentence = new Message("manage.offerte", message);
			talkManager.addSentence(sentence);
			exc.printStackTrace();
			jsp = "errore";
		}
		return jsp;
	}

	/**
	 * Shows the confirmation page for deleting one Offerta, looked up by its numeric indice.
	 */
	@RequestMapping(value = OfferteController.DELETE_URL, method = RequestMethod.GET)
	public String deleteOfferta(@RequestParam("config") String config, @RequestParam("indice") String indiceTxt,
			ModelMap model) {
		// Stays the delete view only when the lookup succeeds, and both inner catches turn it into
		// a redirect to the list.
		String jsp = OfferteController.DELETE;
		TalkManager talkManager = getTalkManager();
		try {
			ControllerHelper.checkEmpty("config", config);
			ConfigurationInstance instance = configurationLoader.loadConfigurationInstance(config);
			PrebillingConfiguration configuration = instance.getConfiguration();
			PrebillingDao prebillingDao = instance.getPrebillingDao();
			try {
				model.addAttribute("config", config);
				AbstractController.handleVersion(model, configuration);
				// A non-numeric indice or a missing record sends the user back to the list with a
				// warning rather than to the error page.
				int indice = ControllerHelper.checkInt("indice", indiceTxt);
				Offerta offerta = prebillingDao.getOfferta(indice);
				model.addAttribute("offerta", offerta);
			} catch (InvalidParameterValue exc) {
				Message sentence = new Message("manage.offerte", "invalid.data");
				sentence.setCss("alert-warning");
				talkManager.addSentence(sentence);
				jsp = "redirect:" + OfferteController.LIST_URL;
			} catch (DataNotFoundException exc) {
				Message sentence = new Message("manage.offerte", "offerta.notfound");
				sentence.addParam(exc.getKey());
				sentence.setCss("alert-warning");
				talkManager.addSentence(sentence);
				jsp = "redirect:" + OfferteController.LIST_URL;
			} finally {
				instance.closeConnections();
			}
		} catch (IOException exc) {
			Warning sentence = new Warning("manage.offerte", "not.found.config");
			String message = exc.getMessage();
			sentence.addParam(message);
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			jsp = "errore";
		} catch (InvalidConfigurationException exc) {
			String message = exc.getMessage();
			Warning sentence = new Warning("manage.offerte", message);
			String key = exc.getKey();
			sentence.addParam(key);
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			jsp = "errore";
		} catch (InvalidParameterValue exc) {
			String message = exc.getMessage();
			Warning sentence = new Warning("manage.offerte", message);
			sentence.addParam(exc.getName());
			sentence.addParam(exc.getValue());
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			jsp = "errore";
		} catch (Exception exc) {
			String message = exc.getMessage();
			Message sentence = new Message("manage.offerte", message);
			talkManager.addSentence(sentence);
			exc.printStackTrace();
			jsp = "errore";
		}
		return jsp;
	}

	/**
	 * Carries out the deletion. Every case handled by the inner catches still redirects to the
	 * list, and only the outer catches lead to "errore".
	 */
	@RequestMapping(value = OfferteController.DELETE_URL, method = RequestMethod.POST)
	public String effettuaDelete(@RequestParam("indice") String indiceTxt, @RequestParam("config") String config,
			ModelMap model) {
		String jsp = "redirect:" + OfferteController.LIST_URL;
		TalkManager talkManager = getTalkManager();
		try {
			ControllerHelper.checkEmpty("config", config);
			ConfigurationInstance instance = configurationLoader.loadConfigurationInstance(config);
			// No configuration object is taken here and handleVersion is not called, because the
			// result is always a redirect or the error view.
			PrebillingDao prebillingDao = instance.getPrebillingDao();
			try {
				model.addAttribute("config", config);
				int indice = ControllerHelper.checkInt("indice", indiceTxt);
				// The record is read first so that deleteOfferta receives a full Offerta. A
				// missing indice shows up here as DataNotFoundException, before any delete is
				// attempted.
				Offerta offerta = prebillingDao.getOfferta(indice);
				prebillingDao.deleteOfferta(offerta);
			} catch (InvalidParameterValue exc) {
				Message sentence = new Message("manage.offerte", "invalid.data");
				sentence.setCss("alert-warning");
				talkManager.addSentence(sentence);
			} catch (NotDeletableException exc) {
				Message sentence = new Message("manage.offerte", "delete.error");
				sentence.setCss("alert-danger");
				talkManager.addSentence(sentence);
			} catch (DataNotFoundException exc) {
				Message sentence = new Message("manage.offerte", "offerta.notfound");
				sentence.addParam(exc.getKey());
				sentence.setCss("alert-warning");
				talkManager.addSentence(sentence);
			} finally {
				instance.closeConnections();
			}
		} catch (IOException exc) {
			Warning sentence = new Warning("manage.offerte", "not.found.config");
			String message = exc.getMessage();
			sentence.addParam(message);
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			jsp = "errore";
		} catch (InvalidConfigurationException exc) {
			String message = exc.getMessage();
			Warning sentence = new Warning("manage.offerte", message);
			String key = exc.getKey();
			sentence.addParam(key);
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			jsp = "errore";
		} catch (InvalidParameterValue exc) {
			String message = exc.getMessage();
			Warning sentence = new Warning("manage.offerte", message);
			sentence.addParam(exc.getName());
			sentence.addParam(exc.getValue());
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			jsp = "errore";
		} catch (Exception exc) {
			String message = exc.getMessage();
			Message sentence = new Message("manage.offerte", message);
			talkManager.addSentence(sentence);
			exc.printStackTrace();
			jsp = "errore";
		}
		return jsp;
	}

	/**
	 * Loads one Offerta into the model of the edit form.
	 */
	@RequestMapping(value = OfferteController.EDIT_URL, method = RequestMethod.GET)
	public String edit(@RequestParam("indice") String indiceTxt, @RequestParam("config") String config, ModelMap model) {
		String jsp = OfferteController.EDIT;
		TalkManager talkManager = getTalkManager();
		try {
			ControllerHelper.checkEmpty("config", config);
			ConfigurationInstance instance = configurationLoader.loadConfigurationInstance(config);
			PrebillingConfiguration configuration = instance.getConfiguration();
			PrebillingDao prebillingDao = instance.getPrebillingDao();
			try {
				model.addAttribute("config", config);
				AbstractController.handleVersion(model, configuration);
				// A non-numeric indice goes to the inner catch and redirects to the list, so the
				// edit form is never shown with a bad key.
				int indice = ControllerHelper.checkInt("indice", indiceTxt);
				Offerta offerta = prebillingDao.getOfferta(indice);
				// The text of indice is stored rather than the parsed int, while mercato and zona
				// come from the stored record as ints.
				model.addAttribute("indice", indiceTxt);
				int mercato = offerta.getMercato();
				model.addAttribute("mercato", mercato);
				int zona = offerta.getZona();
				model.addAttribute("zona", zona);
			} catch (DataNotFoundException exc) {
				jsp = "redirect:" + OfferteController.LIST_URL;
				Message sentence = new Message("manage.offerte", "offerta.notfound");
				sentence.addParam(exc.getKey());
				sentence.setCss("alert-warning");
				talkManager.addSentence(sentence);
			} catch (InvalidParameterValue exc) {
				Message sentence = new Message("manage.offerte", "invalid.data");
				sentence.setCss("alert-warning");
				talkManager.addSentence(sentence);
				jsp = "redirect:" + OfferteController.LIST_URL;
			} finally {
				instance.closeConnections();
			}
		} catch (IOException exc) {
			Warning sentence = new Warning("manage.offerte", "not.found.config");
			String message = exc.getMessage();
			sentence.addParam(message);
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			jsp = "errore";
		} catch (InvalidConfigurationException exc) {
			String message = exc.getMessage();
			Warning sentence = new Warning("manage.offerte", message);
			String key = exc.getKey();
			sentence.addParam(key);
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			jsp = "errore";
		} catch (InvalidParameterValue exc) {
			String message = exc.getMessage();
			Warning sentence = new Warning("manage.offerte", message);
			sentence.addParam(exc.getName());
			sentence.addParam(exc.getValue());
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			jsp = "errore";
		} catch (Exception exc) {
			String message = exc.getMessage();
			Message sentence = new Message("manage.offerte", message);
			talkManager.addSentence(sentence);
			exc.printStackTrace();
			jsp = "errore";
		}
		return jsp;
	}

	/**
	 * Updates mercato and zona of an existing Offerta. indice is used only to find the record and
	 * is never changed.
	 */
	@RequestMapping(value = OfferteController.EDIT_URL, method = RequestMethod.POST)
	public String aggiorna(@RequestParam("indice") String indiceTxt, @RequestParam("mercato") String mercatoTxt,
			@RequestParam("zona") String zonaTxt, @RequestParam("config") String config, ModelMap model) {
		// Starts as the post-update redirect, and only invalid numbers switch it to the edit form.
		String jsp = "redirect:" + OfferteController.LIST_URL;
		TalkManager talkManager = getTalkManager();
		try {
			ControllerHelper.checkEmpty("config", config);
			ConfigurationInstance instance = configurationLoader.loadConfigurationInstance(config);
			PrebillingConfiguration configuration = instance.getConfiguration();
			PrebillingDao prebillingDao = instance.getPrebillingDao();
			try {
				model.addAttribute("config", config);
				AbstractController.handleVersion(model, configuration);
				// All three numbers are parsed before the DAO is used, so bad input never reaches
				// the lookup or the update.
				int indice = ControllerHelper.checkInt("indice", indiceTxt);
				int mercato = ControllerHelper.checkInt("mercato", mercatoTxt);
				int zona = ControllerHelper.checkInt("zona", zonaTxt);
				// The fetched record is changed in place and written back, so fields the form does
				// not send are passed to updateOfferta as they were read.
				Offerta offerta = prebillingDao.getOfferta(indice);
				offerta.setMercato(mercato);
				offerta.setZona(zona);
				prebillingDao.updateOfferta(offerta);
			} catch (DataNotFoundException exc) {
				Message sentence = new Message("manage.offerte", "offerta.notfound");
				sentence.addParam(exc.getKey());
				sentence.setCss("alert-warning");
				talkManager.addSentence(sentence);
			} catch (InvalidParameterValue exc) {
				Message sentence = new Message("manage.offerte", "invalid.data");
				sentence.setCss("alert-warning");
				talkManager.addSentence(sentence);
				model.addAttribute("indice", indiceTxt);
				model.addAttribute("mercato", mercatoTxt);
				model.addAttribute("zona", zonaTxt);
				jsp = OfferteController.EDIT;
			} finally {
				instance.closeConnections();
			}
		} catch (IOException exc) {
			Warning sentence = new Warning("manage.offerte", "not.found.config");
			String message = exc.getMessage();
			sentence.addParam(message);
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			jsp = "errore";
		} catch (InvalidConfigurationException exc) {
			String message = exc.getMessage();
			Warning sentence = new Warning("manage.offerte", message);
			String key = exc.getKey();
			sentence.addParam(key);
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			jsp = "errore";
		} catch (InvalidParameterValue exc) {
			String message = exc.getMessage();
			Warning sentence = new Warning("manage.offerte", message);
			sentence.addParam(exc.getName());
			sentence.addParam(exc.getValue());
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			jsp = "errore";
		} catch (Exception exc) {
			String message = exc.getMessage();
			Message sentence = new Message("manage.offerte", message);
			talkManager.addSentence(sentence);
			exc.printStackTrace();
			jsp = "errore";
		}
		return jsp;
	}
}
