/*
 * Command-line driver that finds test case folders and runs the JUnit test class once for each
 * folder, then prints the failures and a total count. A folder is a case when it holds init.csv;
 * otherwise its test- subfolders are searched recursively. Before each run the folder is stored in
 * AbstractPrebillingTest's static field, so cases run one at a time in sorted name order.
 * Subclasses supply the default folder and the test class.
 */
package biz.pelvadex.prebilling.test;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.math3.util.Pair;
import org.lanbenex.pelvadex.file.PatternFileFilter;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Main per avviare i test funzionali di prebilling.
 */
public abstract class PrebillingTestMain {

	/**
	 * Answers that mean yes for the second argument, checked on its first character after
	 * lower-casing, so "si" or "Yes" turn following on.
	 */
	private static final List<Character>	YES		= Arrays.asList( 'y', 's', '1');
	private final String defaultFolderName;

	protected abstract Class<?> getTestClass();
	
	/** Costruttore su base cartella di default. */
	public PrebillingTestMain(String defaultFolderName) {
		this.defaultFolderName = defaultFolderName;
	}

	
	/**
	 * Avvia i test indicati dai parametri.
	 * 
	 * @param args args
	 */
	public void run(String[] args) {
		long start = System.currentTimeMillis();
		Pair<Integer, List<String>> results = null;
		// One argument runs that folder; two arguments with a yes answer run that folder and every
		// later sibling test folder; more arguments only print usage and leave results null.
		switch (args.length) {
		case 0:
			// no parameters, runs all tests in the default folder
			File parent = new File(defaultFolderName);
			results = launchTests(parent, "");
			break;
		case 1:
			results = launchTest(new File(args[0]));
			break;
		case 2:
			boolean follow = YES.contains(args[1].toLowerCase().charAt(0));
			File testFolder = new File(args[0]);
			if (follow) {
				parent = testFolder.getAbsoluteFile().getParentFile();
				String name = testFolder.getName();
				results = launchTests(parent, name);
			} else {
				results = launchTest(testFolder);
			}
			break;
		default:
			System.out.println("l'unico parametro ammesso \u00e8 la cartella di test");
			break;
		}
		if (results != null) {
			int numTests = results.getFirst();
			List<String> failedTests = results.getSecond();
			if (! failedTests.isEmpty()) {
				System.out.println(new StringBuilder("Ci sono ").append(failedTests.size()).append(" test falliti:").toString());
				for (String failure : failedTests) {
					System.out.print("\t");
					System.out.println(failure);
				}
			} else {
				System.out.println("It's all OK, folks!");
			}
			// Elapsed milliseconds become seconds, so 2500 ms prints 2.5.
			double duration = (System.currentTimeMillis() - start) / 1000.0;
			System.out.println(new StringBuilder("executed ").append(numTests).append(" tests - total elapsed time: ").append(duration).append(" seconds").toString());
		}
	}

	/**
	 * Runs the matching folders whose name sorts at or after start, and an empty start matches all
	 * of them. The comparison is on strings, so start "test-2" runs "test-3" but skips "test-10",
	 * because '1' sorts before '2'.
	 */
	private Pair<Integer, List<String>> launchTests(File folder, String start) {
		int numTests = 0;
		List<String> failedTests = new ArrayList<String>();
		if (folder.exists()) {
			FilenameFilter filter = new PatternFileFilter("test-(.*)", "test folder filter");
			File[] testFolders = folder.listFiles(filter);
			Arrays.sort(testFolders);
			for (File testFolder : testFolders) {
				String testFolderName = testFolder.getName();
				if (testFolderName.compareTo(start) >= 0) {
					Pair<Integer, List<String>> results = launchTest(testFolder);
					numTests += results.getFirst();
					List<String> testList = results.getSecond();
					failedTests.addAll(testList);
				}
			}
		} else {
			System.out.println(new StringBuilder("non esiste la cartella ").append(folder.getAbsolutePath()).toString());
		}
		return new Pair<Integer, List<String>>(numTests, failedTests);
	}

	/**
	 * Returns the number of cases run and the paths of the failing ones; a folder that does not
	 * exist or is not a directory gives zero and a message.
	 */
	private Pair<Integer, List<String>> launchTest(File testFolder) {
		File initFile = new File(testFolder, "init.csv");
		int numTests = 0;
		List<String> failedTests = new ArrayList<String>();

		if (! initFile.exists()) {
			File[] subfolders = testFolder.listFiles((File file) -> file.isDirectory() && file.getName().startsWith("test-"));
			if (subfolders == null) {
				System.out.println(new StringBuilder("non esiste la cartella ").append(testFolder.getAbsolutePath()).toString());
				return new Pair<Integer, List<String>>(numTests, failedTests);
			}
			Arrays.sort(subfolders);
			for (File subfolder : subfolders) {
				System.out.println(subfolder.getAbsolutePath());
				Pair<Integer, List<String>> results = launchTest(subfolder);
				numTests += results.getFirst();
				List<String> failedSubTests = results.getSecond();
				failedTests.addAll(failedSubTests);
			}
		} else {
			System.out.println(new StringBuilder("============ inizio: ").append(testFolder.getName()).toString());
			// Must come before junit.run, because the test instance reads the folder from this
			// static field.
			AbstractPrebillingTest.initTest(testFolder);
			JUnitCore junit = new JUnitCore();
			junit.addListener(new TextListener(System.out));
			
			Class<?> prebillingTestClass = getTestClass();
			Result result = junit.run(prebillingTestClass);
			failedTests.addAll(printResult(result, testFolder));
			System.out.println(new StringBuilder("============ fine: ").append(testFolder.getName()).toString());
			// Counts the folder as one test, however many failures JUnit reported.
			numTests++;
		}
		return new Pair<Integer, List<String>>(numTests, failedTests);
	}

	/**
	 * Adds the folder path once for each JUnit failure and prints each stack trace.
	 */
	private static List<String> printResult(Result result, File testFolder) {
		List<String> testNames = new ArrayList<String>();
		List<Failure> failures = result.getFailures();
		for (Failure failure : failures) {
			String folderName = testFolder.getPath();
			Throwable exception = failure.getException();
			exception.printStackTrace();
			System.out.println(new StringBuilder("fallimento: ").append(folderName).toString());
			testNames.add(folderName);
		}
		return testNames;
	}
}
