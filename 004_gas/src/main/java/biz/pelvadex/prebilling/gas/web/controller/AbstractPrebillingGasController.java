/*
 * Shared base for the gas controllers: it binds the generic AbstractController to
 * ConfigurationGasInstance and supplies configurations by delegating to the injected
 * GasConfigurationLoader, passing its exceptions through unchanged.
 */
package biz.pelvadex.prebilling.gas.web.controller;

import biz.pelvadex.prebilling.common.AbstractController;
import biz.pelvadex.prebilling.common.config.InvalidConfigurationException;
import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.config.GasConfigurationLoader;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;

public class AbstractPrebillingGasController  extends AbstractController<ConfigurationGasInstance> {
	@Autowired
	private GasConfigurationLoader gasConfigurationLoader;

	/**
	 * The messageId goes straight to the parent; each subclass passes its own value, such as
	 * "tariffe".
	 */
	public AbstractPrebillingGasController(String messageId) {
		super(messageId);
	}

	@Override
	protected ConfigurationGasInstance loadConfigurationInstance(String config) throws InvalidConfigurationException, IOException {
		return gasConfigurationLoader.loadConfiguration(config);
	}
}
