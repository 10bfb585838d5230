/*
 * Defines the gas module's Spring beans: a GasConfigurationLoader rooted in a prebilling-gas
 * folder under the directory given by the JBOSS_HOME property, and a message source that reads the
 * "messages" resource bundle.
 */
package biz.pelvadex.prebilling.gas;

import biz.pelvadex.prebilling.gas.config.GasConfigurationLoader;

import java.io.File;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.ResourceBundleMessageSource;

@Configuration
public class PrebillingGasConfigurator {

	@Value("${JBOSS_HOME}")
	String jbossHome;
	@Value("${PREBILLING_VERSION}")
	String prebillingVersion;
	
	@Bean(name = "gasConfigurationLoader")
	public GasConfigurationLoader getGasConfigurationLoader() {
		// If JBOSS_HOME resolves to /opt/server, the loader receives /opt/server/prebilling-gas;
		// this method neither creates nor checks that folder.
		File mainFolder = new File(jbossHome);
		File folder = new File(mainFolder, "prebilling-gas");
		return new GasConfigurationLoader(folder, prebillingVersion);
	}
	
	@Bean(name="messageSource")
    public MessageSource getMessageSource() {
        ResourceBundleMessageSource rbms    = new ResourceBundleMessageSource();
        rbms.setBasename("messages");
        return rbms;
    }
}
