/*
 * Checks how FileConfiguration reads Java properties XML files. It covers the defaults when keys
 * are missing, the order in which several files override each other, and the lookups whose key is
 * built from their arguments. Each test writes its files into a JUnit temporary folder with write
 * and passes that folder as the configuration root.
 */
package biz.pelvadex.prebilling.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The configuration keys the electricity jobs read, and what they fall back to.
 */
public class FileConfigurationKeysTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * The entries alternate key and value. An odd count throws an index error on the missing
	 * value.
	 */
	private File write(String name, String... entries) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
				.append("<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">\n<properties>\n");
		for (int i = 0; i < entries.length; i += 2) {
			xml.append("<entry key=\"").append(entries[i]).append("\">").append(entries[i + 1]).append("</entry>\n");
		}
		xml.append("</properties>\n");
		// The single-file constructor gets only the file name, so the file must be in the root
		// folder that is passed along with it.
		File file = new File(temp.getRoot(), name);
		Files.write(file.toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void defaultsWhenKeysAreMissing() throws IOException {
		// The file has no entries, so every getter returns its default.
		FileConfiguration configuration = new FileConfiguration(temp.getRoot(), write("empty.cfg").getName(), "v1");
		assertEquals(5, configuration.getCifreTariffe());
		assertEquals("23", configuration.getCclettur());
		assertEquals(8, configuration.getPrefixLength());
		assertTrue(configuration.isCheckPrezzi());
		assertFalse(configuration.isNullExported());
		// The tmp folder defaults to root/tmp, and reading it also creates the folder.
		assertEquals(new File(temp.getRoot(), "tmp"), configuration.getTmpFolder());
		assertTrue(configuration.getTmpFolder().isDirectory());
		// The code "*" maps to no-reseller; any other code maps to reseller-<code>.
		assertEquals(new File(temp.getRoot(), "no-reseller"), configuration.getResellerOutputFolder("*"));
		assertEquals(new File(temp.getRoot(), "reseller-ABC"), configuration.getResellerOutputFolder("ABC"));
	}

	@Test
	public void laterFilesOverrideEarlierOnesButNotTheVersion() throws IOException {
		File first = write("first.cfg", "cifre.tariffe", "3", "cclettur", "10", "version", "old");
		File second = write("second.cfg", "cifre.tariffe", "4");
		FileConfiguration configuration = new FileConfiguration(temp.getRoot(), Arrays.asList(first, second), "v2");
		// The second file wins for cifre.tariffe. cclettur still comes from the first file because
		// the second does not set it. The version comes from the constructor, not from the files.
		assertEquals(4, configuration.getCifreTariffe());
		assertEquals("10", configuration.getCclettur());
		assertEquals("v2", configuration.getVersion());
	}

	@Test
	public void cdmesletFollowsTheFlowAndTheKindOfMeasure() throws IOException {
		FileConfiguration configuration = new FileConfiguration(temp.getRoot(),
				write("cdmes.cfg", "cdmesrfo", "0123", "cdmesletOR", "0077").getName(), "v");
		// estimated hourly measures: PDO2GR reads cdmesletOR, any other flow cdmesletON
		assertEquals("0077", configuration.getCdmeslet("PDO2GR", true, true, false, false));
		// No cdmesletON key is given, so the default is returned.
		assertEquals("0050", configuration.getCdmeslet("PDO", true, true, false, false));
		// the flow is matched on its prefix, the key keeps the id's case
		assertEquals("0123", configuration.getCdmeslet("RFO2G", false, false, false, false));
		// An unknown flow with no key gets "0000".
		assertEquals("0000", configuration.getCdmeslet("XYZ", false, false, false, false));
	}

	@Test
	public void digitsAndMeterModels() throws IOException {
		// The value "123,G2" is split at the comma into the code and the generation.
		FileConfiguration configuration = new FileConfiguration(temp.getRoot(), write("cifre.cfg",
				"ncifre_K1.attiva", "5", "ncifre.attiva", "7", "ncifre.reattiva", "6", "cdconmag.X", "123,G2").getName(),
				"v");
		// With k 1, the _K1 key is found. With k 2, only the plain key applies.
		assertEquals(5, configuration.getNCifreAttiva(1));
		assertEquals(7, configuration.getNCifreAttiva(2));
		// with k 1 a missing _K1 key falls back to the plain one
		assertEquals(6, configuration.getNCifreReattiva(1));
		// No potenza key is given, so the result is 0.
		assertEquals(0, configuration.getNCifrePotenza(2));
		CdConMag cdConMag = configuration.getCdConMag("X");
		assertEquals("123", cdConMag.getValue());
		assertEquals(Generazione.G2, cdConMag.getGenerazione());
		// An unknown code gets the value "99999" and generation G1.
		CdConMag missing = configuration.getCdConMag("Y");
		assertEquals("99999", missing.getValue());
		assertEquals(Generazione.G1, missing.getGenerazione());
	}
}
