/*
 * Handles the Ajax request that downloads gas consumption. It checks the year and month text,
 * builds a ConsumiGasStrategiesHandler for that period, runs it through the inherited request
 * handling, and turns the resulting Results into a JSON message.
 */
package biz.pelvadex.prebilling.gas.web.consumi;

import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.services.GasStrategiesHandler;
import biz.pelvadex.prebilling.gas.web.AbstractGasRequestHandler;
import biz.pelvadex.prebilling.gas.web.JsonGasRequestHandler;
import biz.pelvadex.prebilling.util.JsonHelper;
import biz.pelvadex.prebilling.util.Results;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.controllers.ControllerHelper;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * request handler delle richieste Ajax relative ai download dei consumi gas. di
 * fatto incapsula i parametri della request per costruire un
 * {@link ConsumiGasStrategiesHandler} ed eseguire il
 * {@link #handleRequest(GasStrategiesHandler, PrebillingGasConfiguration, Sequence)}
 * della superclasse.
 */
public class ConsumiGasJsonPostHandler extends AbstractGasRequestHandler
		implements JsonGasRequestHandler {
	/**
	 * Raw request values are kept unparsed, so checking happens inside handleRequest, where
	 * InvalidParameterValue is declared.
	 */
	private final String annoTxt;
	private final String meseTxt;

	public ConsumiGasJsonPostHandler(final String annoTxt,
			final String meseTxt, final TalkManager talkManager) {
		super(biz.pelvadex.prebilling.gas.web.Messages.CONSUMI,
				talkManager);
		this.annoTxt = annoTxt;
		this.meseTxt = meseTxt;
	}

	@Override
	public String handleRequest(final ConfigurationGasInstance instance)
			throws InvalidParameterValue {
		// Both values are checked before any handler is built, so a rejected value ends the
		// request before anything executes.
		final int anno = ControllerHelper.checkInt("anno", annoTxt);
		final Month mese = ControllerHelper.checkEnum("mese", meseTxt,
				Month.class);
		final PrebillingGasConfiguration configuration = instance
				.getConfiguration();
		final MisureGasDao misureDao = instance.getMisureDao();
		final GasStrategiesHandler consumiHandler = new ConsumiGasStrategiesHandler(
				anno, mese, instance, talkManager);
		// Delegates to the inherited three-argument handleRequest, which executes the pipeline and
		// returns its Results.
		final Results results = this.handleRequest(consumiHandler,
				configuration, misureDao);
		return JsonHelper.buildMessage(configuration, results, talkManager);
	}

}
