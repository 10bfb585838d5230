/*
 * Lets a servlet container that deploys the packaged application start the same Spring Boot
 * context, using PrebillingGasWebApplication as its configuration source.
 */
package biz.pelvadex.prebilling.gas;

import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

public class ServletInitializer extends SpringBootServletInitializer {

	@Override
	protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
		return application.sources(PrebillingGasWebApplication.class);
	}

}
