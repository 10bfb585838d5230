/*
 * Builds the strategies run for a single XML export: a GetMisureTypeStrategy added first, then an
 * ExportSingleXmlStrategy. The export strategy is also kept in a field, so getXml can return its
 * output once the manager has run.
 */
package biz.pelvadex.prebilling.web.xml.single;

import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.services.StrategiesManager;
import biz.pelvadex.prebilling.services.xml.d479.GetMisureTypeStrategy;
import biz.pelvadex.prebilling.services.xml.export.ExportSingleXmlStrategy;
import biz.pelvadex.prebilling.web.common.AbstractStrategiesHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class XmlSingleStrategiesHandler extends AbstractStrategiesHandler {

	private final String id;
	private final String tipoDato;
	private ExportSingleXmlStrategy strategy;

	public XmlSingleStrategiesHandler(String id, String tipoDato, ConfigurationInstance configurationInstance,
			TalkManager talkManager) {
		super(configurationInstance, talkManager);
		this.id = id;
		this.tipoDato = tipoDato;
	}

	@Override
	public StrategiesManager buildStrategiesManager() {

		StrategiesManager manager = new StrategiesManager(configuration);
		manager.addStrategy(new GetMisureTypeStrategy(prebillingDao));
		strategy = new ExportSingleXmlStrategy(id, tipoDato, misureDao, configuration, talkManager);
		manager.addStrategy(strategy);
		return manager;
	}

	/**
	 * Valid only after buildStrategiesManager has run; before that strategy is null and this call
	 * throws NullPointerException.
	 */
	public String getXml() {
		return strategy.getXml();
	}
}
