/*
 * Checks how GasService exports the XML requests found in the input folder. setUp points a test
 * configuration at temporary input and tmp folders. Each test then writes requests, runs execute
 * with a MockPrebillingDao and an optional run name, and inspects the files under tmp, the save
 * folder under input and the sentences the TalkManager collected. With CRM on, p_iva1's request
 * goes to middleware XML and the two p_iva2 requests share one reseller CSV. Without CRM, every
 * request goes to CSV. A file that is not XML makes execute return false.
 */
package biz.pelvadex.prebilling.services.gas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.services.letture.MockPrebillingDao;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * TMV-0350: the D06 of a CRM reseller goes to the middleware as XML only when CRM is configured,
 * every other request goes to its reseller's CSV; exported inputs move to save, unreadable ones
 * stay and are reported.
 */
public class GasServiceRulesTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Folder the requests are read from; exported inputs end up in its save subfolder, unreadable
	 * ones stay here.
	 */
	private File input;

	/**
	 * Output root: with a run name the results sit under run/gas, with a null name directly under
	 * gas.
	 */
	private File tmp;

	private TestConfiguration configuration;

	private TalkManager talkManager;

	@Before
	public void setUp() throws IOException {
		this.input = this.temp.newFolder("input");
		this.tmp = this.temp.newFolder("tmp");
		final File inputFolder = this.input;
		final File tmpFolder = this.tmp;
		this.configuration = new TestConfiguration() {

			@Override
			public File getInputFolder() {
				return inputFolder;
			}

			@Override
			public File getTmpFolder() {
				return tmpFolder;
			}
		};
		this.talkManager = new TalkManager();
	}

	@Test
	public void crmResellerGoesToMiddlewareOthersToResellerCsv() throws IOException {
		this.configuration.setCrm(true);
		write("a.xml", "p_iva1");
		write("b.xml", "p_iva2");
		write("c.xml", "p_iva2");
		assertTrue(new GasService(this.configuration, this.talkManager).execute(new MockPrebillingDao(), "run"));

		// The middleware file keeps the D06 flow, the VTG process and the utente VAT number
		// p_iva1, which sits on the fifth line.
		List<String> xml = lines(single(new File(this.tmp, "run/gas/middleware")));
		assertEquals("<Prestazione xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" CodFlusso=\"D06\">", xml.get(1));
		assertEquals("<CodProcesso>VTG</CodProcesso>", xml.get(2));
		assertEquals("<piva_utente>p_iva1</piva_utente>", xml.get(4));
		assertEquals("</Prestazione>", xml.get(xml.size() - 1));

		// reseller-2 gets both p_iva2 requests, so its CSV holds a header plus two rows. Splitting
		// with limit -1 keeps trailing empty fields, so each row counts all 47 columns.
		List<String> csv = lines(single(new File(this.tmp, "run/gas/reseller-2/import")));
		assertEquals(3, csv.size());
		assertEquals("D06;PDR;DATAEVASIO;MATRICOLA1", csv.get(0));
		String[] colonne = csv.get(1).split(";", -1);
		assertEquals(47, colonne.length);
		// Pdr code, contract start, meter serial, correction coefficient, process and reading type
		// are copied from the request into fixed columns.
		assertEquals("02490000000074", colonne[1]);
		assertEquals("23/11/2016", colonne[2]);
		assertEquals("28466409", colonne[4]);
		assertEquals("1", colonne[31]);
		assertEquals("1.036002", colonne[34]);
		assertEquals("VTG", colonne[36]);
		assertEquals("E", colonne[39]);
		assertEquals("*", colonne[46]);

		// All three inputs move to save, including the one sent to the middleware, and every
		// sentence reports an export.
		assertEquals(3, new File(this.input, "save").list().length);
		for (Sentence sentence : this.talkManager.getSentences()) {
			assertEquals("file.exported", sentence.getDescription());
		}
	}

	@Test
	public void withoutCrmConfiguredEveryRequestIsCsv() throws IOException {
		write("a.xml", "p_iva1");
		assertTrue(new GasService(this.configuration, this.talkManager).execute(new MockPrebillingDao(), null));
		// Without a run name the CSV lands directly under gas. A header plus one row shows that
		// p_iva1, sent to the middleware when CRM is on, goes to its reseller's CSV here.
		assertEquals(2, lines(single(new File(this.tmp, "gas/reseller-1/import"))).size());
		assertFalse(new File(this.tmp, "gas/middleware").exists());
	}

	@Test
	public void unreadableInputStaysAndIsReported() throws IOException {
		Files.write(new File(this.input, "bad.xml").toPath(), "not xml".getBytes(StandardCharsets.UTF_8));
		// The failure yields one invalidformat sentence and leaves the file in the input folder
		// for a later run.
		assertFalse(new GasService(this.configuration, this.talkManager).execute(new MockPrebillingDao(), "run"));
		List<Sentence> sentences = this.talkManager.getSentences();
		assertEquals(1, sentences.size());
		assertEquals("file.invalidformat", sentences.get(0).getDescription());
		assertTrue(new File(this.input, "bad.xml").exists());
	}

	@Test
	public void inputDeclaringAnAbsentDtdIsStillExported() throws IOException {
		// The DOCTYPE names a DTD that is not present next to the input, yet the export is
		// expected to succeed and produce the usual header plus one row.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE Prestazione SYSTEM \"Prestazione.dtd\">"
				+ "<Prestazione CodFlusso=\"0350\"><CodProcesso>VTG</CodProcesso><IdentificativiRichiesta>"
				+ "<piva_utente>p_iva1</piva_utente></IdentificativiRichiesta></Prestazione>";
		Files.write(new File(this.input, "a.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
		assertTrue(new GasService(this.configuration, this.talkManager).execute(new MockPrebillingDao(), "run"));
		assertEquals(2, lines(single(new File(this.tmp, "run/gas/reseller-1/import"))).size());
	}

	private void write(String name, String pivaUtente) throws IOException {
		// Builds a D06 VTG request with the given utente VAT number and fixed technical and
		// reading data, so the files written differ only in name and VAT number.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Prestazione CodFlusso=\"0350\">"
				+ "<CodProcesso>VTG</CodProcesso><IdentificativiRichiesta><piva_utente>" + pivaUtente
				+ "</piva_utente><piva_distr>00353660400</piva_distr></IdentificativiRichiesta>"
				+ "<DatiTecnici><cod_pdr>02490000000074</cod_pdr><matr_mis>28466409</matr_mis>"
				+ "<data_att_contr>23/11/2016</data_att_contr></DatiTecnici>"
				+ "<DatiLettura><tipo_lettura>E</tipo_lettura><coeff_corr>1.036002</coeff_corr></DatiLettura>"
				+ "</Prestazione>";
		Files.write(new File(this.input, name).toPath(), xml.getBytes(StandardCharsets.UTF_8));
	}

	private static File single(File folder) {
		File[] files = folder.listFiles();
		assertEquals(1, files.length);
		return files[0];
	}

	private static List<String> lines(File file) throws IOException {
		return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
	}
}
