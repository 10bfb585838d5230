/*
 * Starts the gas prebilling application with Spring Boot, excluding DataSourceAutoConfiguration so
 * that Spring Boot does not create a DataSource on its own.
 */
package biz.pelvadex.prebilling.gas;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;

@SpringBootApplication(exclude = {DataSourceAutoConfiguration.class })
public class PrebillingGasWebApplication {
	public static void main(String[] args) {
		SpringApplication.run(PrebillingGasWebApplication.class, args);
	}
}
