/*
 * Starts PrebillingWebApplication on a random port and fetches pages through TestRestTemplate. It
 * covers the home page of the demo configuration and the error page for a configuration without a
 * .cfg file. It also covers a gas request made while the stato table already records a gas run in
 * progress. That last test writes the stato table directly over JDBC, so it needs the local
 * PostgreSQL database to be running.
 */
package biz.pelvadex.prebilling.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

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

	/**
	 * TMV-0350 with another gas run in progress: the page says so and the other run's status stays.
	 */
	@Test
	public void testGasInCorso() throws Exception {
		// Any GAS rows are deleted before a single IN_ESECUZIONE row marked altra is inserted.
		// This way the request sees exactly one run in progress, whatever earlier runs left
		// behind.
		try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/prebilling",
				"misure", "misure")) {
			PreparedStatement delete = connection.prepareStatement("DELETE FROM stato WHERE funzionalita = ?");
			delete.setString(1, "GAS");
			delete.executeUpdate();
			PreparedStatement insert = connection.prepareStatement("INSERT INTO stato VALUES (?, ?, ?, ?, ?)");
			String[] values = { "GAS", "*", "IN_ESECUZIONE", "2026-01-01 00:00:00", "altra" };
			// JDBC parameters are 1-based, so value i binds to placeholder i + 1, and all five
			// columns are bound as strings.
			for (int i = 0; i < values.length; i++) {
				insert.setString(i + 1, values[i]);
			}
			insert.executeUpdate();
			// The request must report a run already in progress, and reading tipostato back shows
			// that the existing row was left unchanged.
			String page = restTemplate.postForObject("/gas.srvl?config=demo", null, String.class);
			assertTrue(page, page.contains("un\u2019elaborazione in corso"));
			PreparedStatement select = connection.prepareStatement("SELECT tipostato FROM stato WHERE funzionalita = ?");
			select.setString(1, "GAS");
			ResultSet rs = select.executeQuery();
			assertTrue(rs.next());
			assertEquals("IN_ESECUZIONE", rs.getString(1));
			// The same delete removes the inserted row. If an assertion fails first, this step is
			// skipped, and the delete at the start of the next run clears the row instead.
			delete.executeUpdate();
		}
	}
}
