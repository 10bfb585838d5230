package biz.pelvadex.prebilling.test;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/**
 * Runs the electricity functional-test harness (PrebillingTest) on each test folder of samples/,
 * from the repository root, on the PostgreSQL database of 002_biz/src/main/resources/db: each
 * folder loads its input tables, runs the job named in init.csv and compares the response and the
 * tables with the expected ones.
 */
@RunWith(Parameterized.class)
public class PrebillingSamplesTest {

	private static final File ROOT = new File("samples");

	@Parameters(name = "{0}")
	public static List<Object[]> folders() {
		String[] names = ROOT.list((dir, name) -> name.startsWith("test-"));
		Arrays.sort(names);
		List<Object[]> folders = new ArrayList<>();
		for (String name : names) {
			folders.add(new Object[] { name });
		}
		return folders;
	}

	private final String name;

	public PrebillingSamplesTest(String name) {
		this.name = name;
	}

	@Test
	public void sample() {
		AbstractPrebillingTest.initTest(new File(ROOT, name));
		Result result = JUnitCore.runClasses(PrebillingTest.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(name + ": " + failure.getTrace());
		}
		assertTrue(name, result.wasSuccessful());
	}
}
