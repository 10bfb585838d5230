/*
 * JSON handler for a plain "app" GET: it uses no request data and returns JsonHelper's message
 * built from the configuration and the TalkManager's sentences. It passes null as the middle
 * argument.
 */
package biz.pelvadex.prebilling.web.common;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.util.JsonHelper;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class BasicJsonGetHandler implements JsonRequestHandler
{
	private final TalkManager talkManager;
	
	public BasicJsonGetHandler(TalkManager talkManager)
	{
		this.talkManager = talkManager;
	}
	
	public String handleRequest(ConfigurationInstance instance)
	{
		PrebillingConfiguration configuration = instance.getConfiguration();
		return JsonHelper.buildMessage(configuration, null, talkManager);
	}

}
