package biz.pelvadex.prebilling.test;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs the gas functional-test harness (PrebillingGasTest) on the test folders under
 * 001_biz/src/test/resources/gas-functest, from the repository root, on the PostgreSQL database
 * of 004_gas/src/main/resources/db/gas.sql. Each folder loads its input tables, runs the request
 * named in init.csv and compares the response, the tables and the files written in out-folder
 * with the expected ones.
 */
public class PrebillingGasFunctionalTest {

	private static final File ROOT = new File("001_biz/src/test/resources/gas-functest");

	private static void runFolder(String name) {
		AbstractPrebillingTest.initTest(new File(ROOT, name));
		Result result = JUnitCore.runClasses(PrebillingGasTest.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(name + ": " + failure.getTrace());
		}
		assertTrue(name, result.wasSuccessful());
	}

	/**
	 * Tariffs of January for one indirect PDR in regime: consumption between the December
	 * reference reading and the January one, spread by the withdrawal profile and priced by the
	 * index; the reading becomes ELABORATO and the tariff, reading and detail files are written.
	 */
	@Test
	public void tariffe() {
		runFolder("test-tariffe");
	}

	/** Regime: indirect PDRs with new periodic readings and direct contracts not yet in regime. */
	@Test
	public void regime() {
		runFolder("test-regime");
	}

	/** Consumption of one PDR between readings, merged with their corrections, into a new table. */
	@Test
	public void consumiPdr() {
		runFolder("test-consumi-pdr");
	}

}
