package biz.pelvadex.prebilling.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs the gas functional-test harness (PrebillingGasTest) on the test folders under
 * 001_biz/src/test/resources/gas-functest, from the repository root, on the PostgreSQL database
 * of 004_gas/src/main/resources/db/gas.sql. Each folder loads its input tables, runs the request
 * named in init.csv and compares the response, the tables and the files written in out-folder
 * with the expected ones. The folders whose job downloads from the price/consumption service run
 * with the stand-in (stubs/PerseoStub.java) started here on STUB_PORT, where their test.cfg points.
 */
public class PrebillingGasFunctionalTest {

	private static final File ROOT = new File("001_biz/src/test/resources/gas-functest");

	/** Port of the stand-in; the folders' test.cfg give it in their URLs (the cfg reads no system property). */
	private static final int STUB_PORT = 18089;

	private static void runFolder(String name) {
		AbstractPrebillingTest.initTest(new File(ROOT, name));
		Result result = JUnitCore.runClasses(PrebillingGasTest.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(name + ": " + failure.getTrace());
		}
		assertTrue(name, result.wasSuccessful());
	}

	/** Runs the folder while the stand-in serves stubs/perseo-data on STUB_PORT, and stops it after. */
	private static void runFolderWithStub(String name) throws IOException, InterruptedException {
		assertFalse("port " + STUB_PORT + " already in use", answers());
		String java = new File(System.getProperty("java.home"), "bin/java").getPath();
		ProcessBuilder builder = new ProcessBuilder(java, "stubs/PerseoStub.java",
				String.valueOf(STUB_PORT), "stubs/perseo-data").inheritIO();
		Process stub = builder.start();
		try {
			// the source launcher compiles the stand-in first: wait until the port answers
			long deadline = System.currentTimeMillis() + 60000;
			while (!answers()) {
				if (!stub.isAlive() || System.currentTimeMillis() > deadline) {
					fail("the stand-in did not start on port " + STUB_PORT);
				}
				Thread.sleep(200);
			}
			runFolder(name);
		} finally {
			stub.destroy();
			stub.waitFor();
		}
	}

	private static boolean answers() {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress("127.0.0.1", STUB_PORT), 500);
			return true;
		} catch (IOException exc) {
			return false;
		}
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

	/** Price download of one month: the stand-in's prices of that month are stored, a changed one replaced. */
	@Test
	public void prezzi() throws Exception {
		runFolderWithStub("test-prezzi");
	}

	/** PCS of a direct client supplied from mid-month: daily consumption and PCS downloaded, averaged and exported. */
	@Test
	public void pcs() throws Exception {
		runFolderWithStub("test-pcs");
	}

	/** Download of direct clients' consumption (V2 service with credentials): missing days inserted, stored ones updated. */
	@Test
	public void dwnlConsumi() throws Exception {
		runFolderWithStub("test-dwnl-consumi");
	}

	/** Misure: the status cycle of MISURE_GAS, not blocked by another job still running. */
	@Test
	public void misure() {
		runFolder("test-misure");
	}

	/** Export of the daily consumption of one PDR over part of a month, as the tariffs spread it. */
	@Test
	public void exportConsumi() {
		runFolder("test-export-consumi");
	}

	/** Tariff recalculation of an elaborated month: prices downloaded again first, tariff and reading exported anew. */
	@Test
	public void ricalcoloTariffe() throws Exception {
		runFolderWithStub("test-ricalcolo-tariffe");
	}

	/** Check of direct consumption: a stored day differing from the service is corrected and tariff, reading and PCS follow. */
	@Test
	public void checkConsumi() throws Exception {
		runFolderWithStub("test-check-consumi");
	}

}
