/*
 * Serves the start page. It first checks that the config parameter is not empty. It then loads the
 * named configuration instance, lets the inherited handleVersion fill the model from it, and shows
 * the index view with config in the model. A failure at any step instead adds a sentence to the
 * TalkManager and switches to the errore view.
 */
package biz.pelvadex.prebilling.web;

import biz.pelvadex.prebilling.common.config.InvalidConfigurationException;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.web.common.AbstractPrebillingController;

import java.io.IOException;

import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.controllers.ControllerHelper;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Controller della pagina iniziale: carica la configurazione e mostra la pagina <i>index</i>,
 * oppure la pagina di errore.
 */
@Controller
public class IndexController extends AbstractPrebillingController  {

	public IndexController() {
		super(null);
	}
	
	@RequestMapping("/index" + ".srvl")
	public String index(@RequestParam("config") String config, ModelMap model) {
		// This is the default view; each catch branch below replaces it with errore.
		String jsp = "index";
		TalkManager talkManager = this.getTalkManager();
		try {
			ControllerHelper.checkEmpty("config", config);
			ConfigurationInstance instance = this.configurationLoader.loadConfigurationInstance(config);
			try {
				PrebillingConfiguration configuration = instance.getConfiguration();
				this.handleVersion(model, configuration);
			} finally {
				// The close sits in a finally block, so the instance's connections are released
				// even when getConfiguration or handleVersion throws. It is reached only if
				// loadConfigurationInstance succeeded.
				instance.closeConnections();
			}
			// config is added only on the success path, after the connections are closed, so the
			// errore view never receives it.
			model.addAttribute("config", config);
		} catch (IOException exc) {
			Warning sentence = new Warning("index.page","not.found.config");
			sentence.addParam(exc.getMessage());
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			jsp = "errore";
		} catch (InvalidConfigurationException exc) {
			// For this branch and the next, the exception message becomes the message key and the
			// exception's own fields become its parameters. The IOException branch above instead
			// uses a fixed key with the message as parameter.
			Warning sentence = new Warning("index.page", exc.getMessage());
			sentence.addParam(exc.getKey());
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			jsp = "errore";
		} catch (InvalidParameterValue exc) {
			Warning sentence = new Warning("index.page", exc.getMessage());
			sentence.addParam(exc.getName());
			sentence.addParam(exc.getValue());
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			jsp = "errore";
		} catch (Exception exc) {
			// This is the fallback for any other failure and must stay after the more specific
			// catches. Unlike them it adds a plain Message with no alert-danger styling and also
			// prints the stack trace.
			Message sentence = new Message("index.page", exc.getMessage());
			talkManager.addSentence(sentence);
			exc.printStackTrace();
			jsp = "errore";
		}
		return jsp;
	}
}
