package biz.pelvadex.prebilling.web;

import biz.pelvadex.prebilling.config.FileConfigurationsLoader;

import java.io.File;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.ResourceBundleMessageSource;

@Configuration
public class PrebillingConfigurator {

	/**
	 * Resolved from the Spring environment at startup (application.properties gives the defaults).
	 */
	@Value("${JBOSS_HOME}")
	String jbossHome;
	@Value("${PREBILLING_VERSION}")
	String prebillingVersion;

	@Bean(name = "configurationLoader")
	public FileConfigurationsLoader getConfigurationLoader() {
		// Configurations are read from the "prebilling" subfolder of the JBOSS_HOME directory.
		File folder = new File(jbossHome, "prebilling");
		return new FileConfigurationsLoader(folder, prebillingVersion);
	}

	@Bean(name = "messageSource")
	public MessageSource getMessageSource() {
		ResourceBundleMessageSource rbms = new ResourceBundleMessageSource();
		rbms.setBasename("messages");
		return rbms;
	}

	/**
	 * Static, so that it is registered before the MVC beans it post-processes.
	 */
	@Bean
	public static EncodingPostProcessor encodingPostProcessor() {
		return new EncodingPostProcessor();
	}
}
