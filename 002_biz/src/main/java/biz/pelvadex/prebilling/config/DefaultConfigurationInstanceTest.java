/*
 * Loads samples/ok.cfg, relative to the working directory, through FileConfiguration. From that
 * one configuration it builds JDBC DAOs for the indici, giada, misure and prebilling databases,
 * passes them to DefaultConfigurationInstance, and checks the four database names in the
 * configuration that the instance returns. The connections are closed only after the assertions.
 */
package biz.pelvadex.prebilling.config;

import biz.pelvadex.prebilling.config.map.DefaultConfigurationInstance;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.IndiciDao;
import biz.pelvadex.prebilling.dao.JdbcGiadaDao;
import biz.pelvadex.prebilling.dao.JdbcIndiciDao;
import biz.pelvadex.prebilling.dao.JdbcMisureDao;
import biz.pelvadex.prebilling.dao.JdbcPrebillingDao;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.dao.PrebillingDao;

import java.io.File;
import java.io.IOException;

import junit.framework.TestCase;

public class DefaultConfigurationInstanceTest extends TestCase {

	public void testDefaultConfigurationInstance() throws IOException {
		final File mainFolder = new File("samples");
		final String fileName = "ok.cfg";
		final FileConfiguration configuration = new FileConfiguration(mainFolder, fileName, "test");
		final IndiciDao indiciDao = new JdbcIndiciDao(configuration);
		final GiadaDao giadaDao = new JdbcGiadaDao(configuration);
		final MisureDao misureDao = new JdbcMisureDao(configuration);
		final PrebillingDao prebillingDao = new JdbcPrebillingDao(configuration);
		// The constructor takes the DAOs in the order prebilling, misure, giada, indici, which
		// differs from the order they are created above. A swap between same-typed positions would
		// not be caught by the compiler, so keep this order.
		final DefaultConfigurationInstance instance = new DefaultConfigurationInstance(prebillingDao, misureDao, giadaDao, indiciDao, configuration);
		final PrebillingConfiguration configurationPost = instance.getConfiguration();
		assertEquals("giada", configurationPost.getGiadaDbName());
		assertEquals("prebilling", configurationPost.getPrebillingDbName());
		assertEquals("indici", configurationPost.getIndiciDbName());
		assertEquals("misure", configurationPost.getMisureDbName());
		// This line is reached only if all four assertions pass.
		instance.closeConnections();
	}

}
