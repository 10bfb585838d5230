/*
 * Loads samples/ok.cfg relative to the working directory and checks that getCodiceDispatcher
 * returns "dispatcher".
 */
package biz.pelvadex.prebilling.config;

import java.io.File;
import java.io.IOException;

import junit.framework.TestCase;

public class FileConfigurationTest extends TestCase {
	public void testGetDispatcher() throws IOException {
		final File mainFolder = new File("samples");
		final FileConfiguration configuration = new FileConfiguration(mainFolder, "ok.cfg", "dispatcher");
		final String dispatcher = configuration.getCodiceDispatcher();
		assertEquals("dispatcher", dispatcher);
	}
}
