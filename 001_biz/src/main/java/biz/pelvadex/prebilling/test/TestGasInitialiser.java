/*
 * Maps each named gas test kind to the manager that builds its JSON request handler, so a caller
 * picks a constant and passes the raw parameter array, configuration and TalkManager to
 * loadHandler. Each constant holds one manager created when the enum is initialised, and all calls
 * for that constant share it.
 */
package biz.pelvadex.prebilling.test;

import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.web.JsonGasRequestHandler;

import java.text.ParseException;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public enum TestGasInitialiser {
	TARIFFE(new TariffeGasInitialiserManager()),
	DWNL_CONSUMI(new ConsumiGasInitialiserManager()),
	REGIME(new RegimeGasInitialiserManager()),
	MISURE(new MisureGasInitialiserManager()),
	DWNL_PREZZI(new PrezziGasInitialiserManager()),
	PCS(new PcsGasInitialiserManager()),
	RICALCOLO_TARIFFE(new RicalcoloTariffeGasInitialiserManager()),
	EXPORT_CONSUMI(new ExportConsumiInitialiserManager()),
	CHECK_CONSUMI(new CheckConsumiInitialiserManager()),
	CONSUMI_PDR(new ConsumiPdrInitialiserManager());	

	private TestInitialiserManager manager;
	
	TestGasInitialiser(TestInitialiserManager manager){		
		this.manager = manager;
	}
	
	/**
	 * Forwards all three arguments unchanged to the manager; a ParseException it throws propagates
	 * to the caller.
	 */
	public JsonGasRequestHandler loadHandler(String[] params, ConfigurationGasInstance configurationInstance,TalkManager talkManager) throws ParseException{
		return manager.loadHandler(params, configurationInstance, talkManager);
	}
}
