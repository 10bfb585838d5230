/*
 * Checks the folder paths that ConfigurationHelper derives from a configuration's tmp folder. The
 * tmp folder is a JUnit temporary folder, so each test starts with no folders and anything it
 * creates is removed afterwards.
 */
package biz.pelvadex.prebilling.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import biz.pelvadex.prebilling.dao.NullMockPrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each run writes under tmp/<id esecuzione>/<funzionalita>, one folder per reseller and suffix.
 */
public class ConfigurationHelperTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Overrides only getTmpFolder. The root is copied into a final local so the anonymous class
	 * can return it.
	 */
	private PrebillingConfiguration configuration() {
		final File tmp = temp.getRoot();
		return new NullMockPrebillingConfiguration() {
			@Override
			public File getTmpFolder() {
				return tmp;
			}
		};
	}

	@Test
	public void resellerAndDispatcherFoldersOfARun() {
		PrebillingConfiguration configuration = configuration();
		File run = new File(new File(temp.getRoot(), "RUN-1"), "letture");
		// The "_2" suffix is appended to the reseller folder name. The isDirectory check shows
		// that the helper creates the folder as well as naming it.
		File xml = ConfigurationHelper.getResellerTmpXmlFolder(configuration, "RUN-1", "A1", Funzionalita.LETTURE, "_2");
		assertEquals(new File(new File(run, "reseller-A1_2"), "xmldel65"), xml);
		assertTrue(xml.isDirectory());
		// With no suffix, the folder name is just reseller-A1.
		File importFolder = ConfigurationHelper.getResellerTmpImportFolder(configuration, "RUN-1", "A1",
				Funzionalita.LETTURE);
		assertEquals(new File(new File(run, "reseller-A1"), "import"), importFolder);
		File letture = ConfigurationHelper.getDispatcherTmpLettureFolder(configuration, "RUN-1", Funzionalita.LETTURE);
		assertEquals(new File(new File(run, "dispatcher"), "letture"), letture);
		// Expects reseller-A1_2 and reseller-A1, both created by the calls above, so the
		// dispatcher folder does not count. This line must stay after those calls.
		assertEquals(2, ConfigurationHelper.getResellerTmpFolders(configuration, "RUN-1", Funzionalita.LETTURE).length);
	}
}
