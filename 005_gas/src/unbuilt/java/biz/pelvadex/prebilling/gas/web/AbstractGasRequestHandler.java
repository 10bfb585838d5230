/*
 * Runs a strategies handler end to end. It builds the manager, derives an execution id from the
 * configuration and a sequence, and creates a status carrying its own logger. It then wires that
 * logger into the handler, executes, reports success or failure through the inherited message
 * handling, and wraps the status and its file into Results.
 */
package biz.pelvadex.prebilling.gas.web;

import biz.pelvadex.prebilling.common.AbstractCommonRequestHandler;
import biz.pelvadex.prebilling.common.DefaultResults;
import biz.pelvadex.prebilling.common.config.Sequence;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.GasStrategiesHandler;
import biz.pelvadex.prebilling.gas.services.GasStrategiesManager;
import biz.pelvadex.prebilling.util.Results;

import java.io.File;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * Request Handler specifico per l'applicazione gas, incapsula le chiamate a
 * {@link GasStrategiesManager#execute(GasServiceStatus)}.
 */
public class AbstractGasRequestHandler extends AbstractCommonRequestHandler {

	public AbstractGasRequestHandler(final String messageId,
			final TalkManager talkManager) {
		super(messageId, talkManager);
	}

	public Results handleRequest(final GasStrategiesHandler handler,
			final PrebillingGasConfiguration configuration,
			final Sequence sequence) throws InvalidParameterValue {
		final GasStrategiesManager service = handler.buildStrategiesManager();
		final String idEsecuzione = configuration.getIdEsecuzione("prebillinggas",
				sequence);
		final GasServiceStatus status = new GasServiceStatus(idEsecuzione);
		// The logger must be set before execute so the DAOs and talk manager shared with the
		// strategies write to this run's logger; the manager was built earlier but holds those
		// same objects.
		final Logger logger = status.getLogger();
		handler.setLogger(logger);
		final boolean ok = service.execute(status);
		this.handleResultMessage(ok);
		final File file = status.getFile();
		return new DefaultResults(status, file);
	}

}
