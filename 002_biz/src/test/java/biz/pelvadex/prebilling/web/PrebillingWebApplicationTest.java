package biz.pelvadex.prebilling.web;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * Starts the electricity web application on a random port and asks for the home page: the
 * controller loads the configuration from config/prebilling (JBOSS_HOME of application.properties)
 * and the JSP view is served from the classpath.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = PrebillingWebApplication.class, webEnvironment = WebEnvironment.RANDOM_PORT)
public class PrebillingWebApplicationTest {

	@Autowired
	private TestRestTemplate restTemplate;

	@Test
	public void testIndexDemo() {
		String page = restTemplate.getForObject("/index.srvl?config=demo", String.class);
		assertTrue(page, page.contains("Configurazione <b>demo</b>, versione 1.0-SNAPSHOT"));
	}

	@Test
	public void testConfigurazioneInesistente() {
		String page = restTemplate.getForObject("/index.srvl?config=nosuch", String.class);
		assertTrue(page, page.contains("<h1>Errore</h1>"));
		assertTrue(page, page.contains("Configurazione non trovata: "));
		assertTrue(page, page.contains("nosuch.cfg"));
	}
}
