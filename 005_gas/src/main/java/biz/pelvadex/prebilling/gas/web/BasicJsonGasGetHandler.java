/*
 * Answers a JSON request by building the message from the instance's configuration alone, with no
 * strategies run and no results.
 */
package biz.pelvadex.prebilling.gas.web;

import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.util.JsonHelper;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * implementazione di {@link JsonGasRequestHandler} che costruisce il json
 * senza eseguire nessuna successiva operazione.
 */
public class BasicJsonGasGetHandler implements JsonGasRequestHandler {
	private final TalkManager talkManager;

	public BasicJsonGasGetHandler(final TalkManager talkManager) {
		this.talkManager = talkManager;
	}

	@Override
	public String handleRequest(final ConfigurationGasInstance instance) {
		final PrebillingGasConfiguration configuration = instance
				.getConfiguration();
		// Results are null because nothing is executed, so the message carries only what the
		// configuration and talk manager provide.
		return JsonHelper.buildMessage(configuration, null, talkManager);
	}
}
