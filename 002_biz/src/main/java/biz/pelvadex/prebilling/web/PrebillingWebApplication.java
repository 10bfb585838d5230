package biz.pelvadex.prebilling.web;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;

/**
 * Starts the electricity web application. Placed in the web package, so the component scan finds
 * the electricity controllers and not the gas ones. DataSource auto-configuration is excluded: each
 * configuration opens its own connections.
 */
@SpringBootApplication(exclude = {DataSourceAutoConfiguration.class })
public class PrebillingWebApplication {
	public static void main(String[] args) {
		SpringApplication.run(PrebillingWebApplication.class, args);
	}
}
