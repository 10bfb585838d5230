/*
 * Runs GasService with CRM enabled against three sample XML files and checks the files and
 * messages it produces. Each run starts by emptying the input, save, middleware and reseller
 * folders under a fixed temp tree, so file counts reflect only this run. The test copies one CRM
 * and two no-CRM samples into the input folder and calls execute. It then expects one
 * "file.exported" message per input and exactly one middleware file, one reseller file and three
 * saved files. The exported contents must match the CRM and NO_CRM lines line by line in UTF-8.
 */
package biz.pelvadex.prebilling.services.gas;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.services.letture.MockPrebillingDao;
import biz.pelvadex.test.TextTestHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

import junit.framework.TestCase;

import org.lanbenex.pelvadex.file.FileSystemTools;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class GasServiceTest extends TestCase {

	/**
	 * Expected reseller export: a header line followed by two data rows. Two no-CRM samples are
	 * copied in, and the single reseller file must hold both rows.
	 */
	private static final String[] NO_CRM = {
			"D06;PDR;DATAEVASIO;MATRICOLA1",
			";02490000000074;23/11/2016;;28466409;G4;5;000000010;;;;;;;;;;;;;;;;;;;;;;;;1;;5.18001;1.036002;;VTG;;;E;;;;;;;*",
			";02490000000074;23/11/2016;;28466409;G4;5;000000010;;;;;;;;;;;;;;;;;;;;;;;;1;;5.18001;1.036002;;VTG;;;E;;;;;;;*" };

	/**
	 * Expected middleware file, compared line by line, so indentation and line breaks count.
	 */
	private static final String[] CRM = { "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>",
			"<Prestazione xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" CodFlusso=\"D06\">", "<CodProcesso>VTG</CodProcesso>",
			"<IdentificativiRichiesta>", "<piva_utente>p_iva1</piva_utente>", "<piva_distr>00353660400</piva_distr>",
			"<cod_prat_attivazione>SIRIESIR1661913</cod_prat_attivazione>", "</IdentificativiRichiesta>", "<DatiTecnici>",
			"<cod_pdr>02490000000074</cod_pdr>", "<matr_mis>28466409</matr_mis>", "<data_att_contr>23/11/2016</data_att_contr>",
			"<vol_annuo_sost>5.18001</vol_annuo_sost>", "<classe_gruppo_mis>G4</classe_gruppo_mis>", "<n_cifre_mis>5</n_cifre_mis>",
			"</DatiTecnici>", "<DatiLettura>", "<segn_mis_sost>000000010</segn_mis_sost>", "<tipo_lettura>E</tipo_lettura>",
			"<pre_conv>NO</pre_conv>", "<coeff_corr>1.036002</coeff_corr>", "<data_mis_eff>23/11/2016</data_mis_eff>", "</DatiLettura>",
			"</Prestazione>" };

	/**
	 * Absolute path, so the test needs a writable /tmp. Every other output folder sits under this
	 * root.
	 */
	private static final File HOME = new File("/tmp/prebilling-test");

	private static final File IN_FOLDER = new File(HOME, "input");

	private static final File SAVE_FOLDER = new File(IN_FOLDER, "save");

	private static final File MW_FOLDER = new File(HOME, "gas/middleware");

	private static final File RESELLER_FOLDER = new File(HOME, "gas/reseller-2/import");

	/**
	 * Relative path, resolved against the working directory the test runs from.
	 */
	private static final File SAMPLES_FOLDER = new File("samples");

	private GasService strategy;

	private TalkManager talkManager;
	private PrebillingDao dao;

	@Override
	public void setUp() throws Exception {
		super.setUp();
		this.dao = new MockPrebillingDao();
		TestConfiguration configuration = new TestConfiguration();
		// With CRM switched on, the test expects the CRM sample to produce one file in the
		// middleware folder.
		configuration.setCrm(true);
		// Clearing these folders before each run keeps files from earlier runs out of the
		// listFiles counts checked later.
		TextTestHelper.clearFolder(IN_FOLDER);
		TextTestHelper.clearFolder(SAVE_FOLDER);
		TextTestHelper.clearFolder(MW_FOLDER);
		TextTestHelper.clearFolder(RESELLER_FOLDER);
		talkManager = new TalkManager();
		strategy = new GasService(configuration, talkManager);
	}

	public void testExecute() throws IOException {
		File fileCrm = new File(SAMPLES_FOLDER, "tmv-0350-crm.xml");
		FileSystemTools.copy(fileCrm, IN_FOLDER);
		File fileNoCrm = new File(SAMPLES_FOLDER, "tmv-0350-nocrm-1.xml");
		FileSystemTools.copy(fileNoCrm, IN_FOLDER);
		fileNoCrm = new File(SAMPLES_FOLDER, "tmv-0350-nocrm-2.xml");
		FileSystemTools.copy(fileNoCrm, IN_FOLDER);
		// The stub DAO is passed in; the second argument is null.
		strategy.execute(dao, null);
		List<Sentence> messages = talkManager.getSentences();
		// Three inputs were copied, so there must be exactly three messages, each with the export
		// description.
		assertEquals(3, messages.size());
		for (Sentence message : messages) {
			assertEquals("file.exported", message.getDescription());
		}
		File[] listFilesMiddleware = MW_FOLDER.listFiles();
		File[] listFilesReseller2 = RESELLER_FOLDER.listFiles();
		File[] listFilesSave = SAVE_FOLDER.listFiles();
		assertEquals(1, listFilesMiddleware.length);
		assertEquals(1, listFilesReseller2.length);
		// Three files are expected in the save folder, matching the three samples copied into the
		// input folder.
		assertEquals(3, listFilesSave.length);
		TextTestHelper.checkTextFile(listFilesReseller2[0], "UTF-8", NO_CRM);
		TextTestHelper.checkTextFile(listFilesMiddleware[0], "UTF-8", CRM);
	}
}
