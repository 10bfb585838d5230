/*
 * Boots PrebillingGasWebApplication with MockMvc and checks the JSON that /tariffe.srvl answers.
 * For the demo configuration, the version equals the PREBILLING_VERSION property and no messages
 * are present. For an unknown configuration, the status is still OK, the version reads sconosciuta
 * and the first message reports that the configuration was not found.
 */
package biz.pelvadex.prebilling.gas;

import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The gas context starts from the shared application.properties (JBOSS_HOME = the repository's
 * config folder) and answers /tariffe.srvl through its own controller. The demo configuration
 * needs the PostgreSQL roles of gas.sql.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = PrebillingGasWebApplication.class)
@AutoConfigureMockMvc
public class PrebillingGasWebApplicationTest {

	@Autowired
	private MockMvc mockMvc;

	/**
	 * Read from the same properties the application starts with, so the expected version follows
	 * the configuration rather than being fixed here.
	 */
	@Value("${PREBILLING_VERSION}")
	private String version;

	@Test
	public void demoConfigurationAnswersThePageInfo() throws Exception {
		mockMvc.perform(get("/tariffe.srvl").param("config", "demo"))
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.version").value(version))
				.andExpect(jsonPath("$.messages").doesNotExist());
	}

	@Test
	public void missingConfigurationAnswersNotFound() throws Exception {
		// A missing configuration is reported in the JSON body, not through the HTTP status.
		mockMvc.perform(get("/tariffe.srvl").param("config", "nessuna"))
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.version").value("sconosciuta"))
				.andExpect(jsonPath("$.messages[0]").value(startsWith("Configurazione non trovata: nessuna")));
	}
}
