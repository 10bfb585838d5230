/*
 * Writes a template into a temporary folder and loads it through a class loader that sees that
 * folder.
 */
package org.lanbenex.pelvadex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * SQL templates are read from the class path as UTF-8; a missing one is a FileNotFoundException.
 */
public class LoadTemplateTest {

	@Test
	public void templateIsLoadedFromTheClassPath() throws IOException {
		File folder = Files.createTempDirectory("templates").toFile();
		// The è checks that the bytes are decoded as UTF-8.
		Files.write(new File(folder, "query.sql").toPath(), "SELECT 'è' FROM t\n".getBytes(StandardCharsets.UTF_8));
		// With a null parent, a resource of the same name elsewhere on the application class path
		// cannot be found instead.
		try (URLClassLoader classLoader = new URLClassLoader(new URL[] { folder.toURI().toURL() }, null)) {
			assertEquals("SELECT 'è' FROM t\n", ConnectionManager.loadTemplate(classLoader, "query.sql"));
			try {
				ConnectionManager.loadTemplate(classLoader, "missing.sql");
				fail();
			} catch (FileNotFoundException exc) {
				// The exception message is the name of the resource that was asked for.
				assertEquals("missing.sql", exc.getMessage());
			}
		} finally {
			// The file is deleted first because File.delete does not remove a folder that still
			// holds files.
			new File(folder, "query.sql").delete();
			folder.delete();
		}
	}
}
