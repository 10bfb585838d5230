/*
 * Base controller that binds the generic AbstractController to ConfigurationInstance and loads
 * configurations through an injected FileConfigurationsLoader. handleJspRequest checks the config
 * name and loads its instance. It then asks a JspRequestHandler for the view name and adds session
 * data, version and config name to the model. The instance's connections are closed even when the
 * handler fails. Each failure becomes an "alert-danger" Message on the TalkManager and the
 * "errore" view. getTalkManager also publishes the TalkManager as a request attribute so JSP views
 * can show its sentences.
 */
package biz.pelvadex.prebilling.web.common;

import biz.pelvadex.prebilling.common.AbstractController;
import biz.pelvadex.prebilling.common.config.InvalidConfigurationException;
import biz.pelvadex.prebilling.config.FileConfigurationsLoader;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.web.PrebillingControllerHelper;

import java.io.IOException;

import javax.servlet.http.HttpSession;

import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.controllers.ControllerHelper;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.ModelMap;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

public class AbstractPrebillingController extends AbstractController<ConfigurationInstance>
{
	/**
	 * Set by Spring after construction, so it is still null inside the constructor.
	 */
	@Autowired
	protected FileConfigurationsLoader configurationLoader;
	
	public AbstractPrebillingController(String messageId)
	{
		super(messageId);
	}

	/**
	 * The JSP views show the sentences of the request from the "talkManager" request attribute.
	 */
	@Override
	protected TalkManager getTalkManager()
	{
		TalkManager talkManager = super.getTalkManager();
		// Stored in request scope under the same key on every call, so repeated calls overwrite
		// the attribute. currentRequestAttributes throws IllegalStateException when no request is
		// bound to the thread.
		RequestContextHolder.currentRequestAttributes().setAttribute("talkManager", talkManager, RequestAttributes.SCOPE_REQUEST);
		return talkManager;
	}

	public String handleJspRequest(String config, ModelMap model, HttpSession session, JspRequestHandler handler)
	{
		String jsp = null;
		// Fetched before the try so that every catch block below can add its sentence to it.
		TalkManager talkManager = getTalkManager();
		try
		{
			ControllerHelper.checkEmpty("config", config);
			// Loaded outside the inner try, so closeConnections runs only on an instance that
			// actually loaded. Loading errors go straight to the outer catches.
			ConfigurationInstance configuration = configurationLoader.loadConfigurationInstance(config);
			try
			{
				jsp = handler.handleRequest(model, session, configuration);
				PrebillingControllerHelper.handleSessionAndModel(model, session);
				PrebillingConfiguration prebConf = configuration.getConfiguration();
				handleVersion(model, prebConf);
			}
			finally
			{
				// Runs whether or not the handler threw. A thrown exception still reaches the
				// outer catches, after the connections are closed.
				configuration.closeConnections();
			}
			// Reached only when the inner block completes, so error views never get the "config"
			// attribute.
			model.addAttribute("config", config);

		}
		catch(IOException exc)
		{
			// An IOException always maps to the "not.found.config" key, with the exception text as
			// its parameter.
			Message sentence = new Message(messageId, "not.found.config");
			sentence.addParam(exc.getMessage());
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			jsp = "errore";
		}
		catch(InvalidConfigurationException exc)
		{
			// Here the exception message is the message key, and the configuration key is its
			// parameter.
			Message sentence = new Message(messageId, exc.getMessage());
			sentence.addParam(exc.getKey());
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			jsp = "errore";
		}
		catch(InvalidParameterValue exc)
		{
			Message sentence = new Message(messageId, exc.getMessage());
			sentence.addParam(exc.getName());
			sentence.addParam(exc.getValue());
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			jsp = "errore";
		}
		catch(Exception exc)
		{
			// Catch-all: the exception message is used as the key with no parameters, and the
			// stack trace goes to standard error.
			Message sentence = new Message(messageId, exc.getMessage());
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			exc.printStackTrace();
			jsp = "errore";
		}
		return jsp;
	}

	/**
	 * Hook used by the base class; it goes through the same loader as handleJspRequest.
	 */
	@Override
	protected ConfigurationInstance loadConfigurationInstance(String config) throws InvalidConfigurationException, IOException
	{
		return configurationLoader.loadConfigurationInstance(config);
	}
}
