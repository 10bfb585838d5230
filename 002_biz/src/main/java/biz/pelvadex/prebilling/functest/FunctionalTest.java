/*
 * Runs the prebilling request handling end to end against sample folders and checks every effect
 * against expected files in the same folder. Each folder gets CSV-backed mock DAOs, a
 * configuration instance and a handler chosen by its init.txt. The JSON response, the state rows
 * recorded by the mock misure DAO, the sequence of processing states and the files written to the
 * output folder are then compared with expected CSV, JSON and output files. The public static
 * loaders turn CSV rows into maps, Mno, Rno, Mno2GE and Pdo objects. They share the static id
 * counter, which testCSV resets for each folder.
 */
package biz.pelvadex.prebilling.functest;

import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.misure.model.fasce.FasciaOraria2G;
import biz.pelvadex.prebilling.common.dao.StatoElaborazione;
import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.common.model.TipoFlat;
import biz.pelvadex.prebilling.common.model.TipoTrattamento;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.config.map.DefaultConfigurationInstance;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.IndiciDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.misure.RilQuarto;
import biz.pelvadex.prebilling.model.misure.Rno;
import biz.pelvadex.prebilling.services.HelperTest;
import biz.pelvadex.prebilling.services.letture.PrebillingTestHelper;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.test.TextTestHelper;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.DaysOfMonthIterator;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.csv.CsvReader;
import org.lanbenex.pelvadex.file.FileSystemTools;
import org.lanbenex.pelvadex.file.InvalidFileFormat;
import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.springframework.context.MessageSource;

public class FunctionalTest extends TestCase {

	static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Each prefix is joined with every FasciaOraria (and, in 2G mode, FasciaOraria2G) name to form
	 * the misure keys in getMno. The array order fixes the CSV column each prefix reads: Ea column
	 * 1, Er column 2, Pot column 3.
	 */
	private static final String[] PREFISSI = new String[] { "Ea", "Er", "Pot" };
	/**
	 * Mutable state shared by every getMno call. It is reset to "" per folder and getMno appends
	 * "1" each time, so the first three Mno built in a folder get ids "1", "11", "111".
	 */
	private static String id;

	/**
	 * Runs one fixed sample folder. The name does not start with "test", so JUnit 3 does not pick
	 * it up automatically.
	 */
	public void notestSingoloCSV() throws IOException, ParseException,
			InvalidFileFormat, InvalidParameterValue {
		File output = CSVMockPrebillingConfiguration.getOutputFolder();
		TextTestHelper.clearFolder(output);
		CSVMockPrebillingConfiguration configuration = new CSVMockPrebillingConfiguration();
		File folder = new File("samples");
		File testFolder = new File(folder, "test-016-export-xml-filtri-pno2g");
		testCSV(configuration, output, testFolder);
	}

	/**
	 * Runs every subdirectory of "samples" whose name starts with "test-", in sorted path order,
	 * so results are reproducible. If "samples" does not exist, listFiles returns null and
	 * Arrays.sort throws NullPointerException.
	 */
	public void testCSV() throws IOException, ParseException,
			InvalidFileFormat, InvalidParameterValue {
		File output = CSVMockPrebillingConfiguration.getOutputFolder();
		TextTestHelper.clearFolder(output);
		CSVMockPrebillingConfiguration configuration = new CSVMockPrebillingConfiguration();
		File folder = new File("samples");
		File[] testFolders = folder.listFiles();
		Arrays.sort(testFolders);
		for (File testFolder : testFolders) {
			if (testFolder.isDirectory() && testFolder.getName().startsWith("test-")) {
				// Printed before the run, so the folder being processed when an assertion fails is
				// visible.
				System.err.println(testFolder.getAbsolutePath());
				testCSV(configuration, output, testFolder);
			}
		}
	}

	/**
	 * Full cycle for one folder, in the order it needs: reset state, build the DAOs, load the
	 * handler, touch, handle the request, then check the response, states, sequence and output.
	 * The output folder is cleared both before and after, so each folder's output is compared on
	 * its own.
	 */
	private static void testCSV(CSVMockPrebillingConfiguration configuration, File output, File testFolder) throws IOException,
			ParseException, InvalidFileFormat, InvalidParameterValue {

		// Without this reset, Mno ids would keep growing across folders and expected files would
		// depend on which folders ran earlier.
		id = "";

		// clear output e tmp folders
		File tmp = configuration.getTmpFolder();
		// Leftover files from a previous folder would otherwise be seen by checkFolder or by the
		// handler.
		TextTestHelper.clearFolder(tmp);
		TextTestHelper.clearFolder(output);

		// checks test folder
		assertTrue(testFolder.exists());

		// set dei folders di input
		configuration.setCrm(testFolder);
		// Both the crm and trunking inputs are read from the test folder itself.
		configuration.setTrunking(testFolder);

		// creazione dei mock dao
		GiadaDao giadaDao = new CSVMockGiadaDao(testFolder);
		// The misure DAO receives a multiplier of 1.00003 when the configuration reports trunking,
		// otherwise 1.0.
		double mult = configuration.isTrunking() ? 1.00003 : 1.0;
		CSVMockMisureDao misureDao = new CSVMockMisureDao(testFolder, mult);
		CSVMockPrebillingDao dao = new CSVMockPrebillingDao(testFolder);
		IndiciDao indiciDao = new CSVMockIndiciDao(testFolder);

		// message source for Talk Manager
		TalkManager talk = new TalkManager();
		MessageSource messageSource = new MockMessageSource();
		talk.setMessageSource(messageSource);

		// The handler sees the DAOs and configuration only through this instance, so the same mock
		// objects are later asked for the states they recorded.
		ConfigurationInstance configurationInstance = new DefaultConfigurationInstance(dao, misureDao, giadaDao, indiciDao, configuration);
		// load dell'initialiser
		JsonRequestHandler handler = loadInitialiser(testFolder, configurationInstance, talk);

		// A folder without init.txt yields a null handler. It is then skipped without further
		// assertions, and its output folder is not deleted.
		if (handler != null) {

			// touch
			touchFile(testFolder, configuration);

			String response = handler.handleRequest(configurationInstance);

			// checks responses
			checkResponse(testFolder, response);

			// presa degli stati e check degli stati
			List<String[]> statiPdo = misureDao.getStatiPdo();
			// Each check compares with a stato-*-out.csv file. A missing file gives an empty
			// expected list, so any recorded row fails the final size assertion.
			checkPdoStatus(testFolder, statiPdo);

			List<String[]> statiSnm = misureDao.getStatiSnm();
			checkSnmStatus(testFolder, statiSnm);

			List<String[]> statiSnf = misureDao.getStatiSnf();
			checkSnfStatus(testFolder, statiSnf);

			List<String[]> statiPno = misureDao.getStatiPno();
			checkPnoStatus(testFolder, statiPno);

			List<String[]> statiSmis = misureDao.getStatiSmis();
			checkSmisStatus(testFolder, statiSmis);

			List<String[]> statiSof = misureDao.getStatiSof();
			checkSofStatus(testFolder, statiSof);

			List<String[]> statiVno = misureDao.getStatiVno();
			checkVnoStatus(testFolder, statiVno);

			List<String[]> statiRnv = misureDao.getStatiRnv();
			checkRnvStatus(testFolder, statiRnv);

			List<String[]> statiRsn = misureDao.getStatiRsn();
			checkRsnStatus(testFolder, statiRsn);

			List<String[]> statiRfo = misureDao.getStatiRfo();
			checkRfoStatus(testFolder, statiRfo);

			List<String[]> statiRno = misureDao.getStatiRno();
			checkRnoStatus(testFolder, statiRno);

			List<TipoStato> sequenzaStati = dao.getSequenzaStati();
			checkSequenzaStati(sequenzaStati, testFolder);
			
			
			// The "output" subfolder of the test folder holds the expected copy of everything
			// written to the real output folder.
			File expected = new File(testFolder, "output");
			TextTestHelper.checkFolder(expected, output);
			
			List<String[]> pod = misureDao.getStatiPod();
			checkStatiPod(testFolder, pod);
			
			List<String[]> updatePod = misureDao.getUpdateStatiPod();
			checkUpdateStatiPod(testFolder, updatePod);

			// clear of output folder
			TextTestHelper.clearFolder(output);
			// Done after clearing, because File.delete removes a directory only when it is empty.
			output.delete();

		}
	}

	/**
	 * Compares recorded pod update rows with stato-pod-update.csv, field by field. Rows are walked
	 * over the common prefix first, so the first differing field is reported before the row or
	 * field count assertions. The path is printed on a count mismatch to find the file.
	 */
	private static void checkUpdateStatiPod(File testFolder, List<String[]> result) throws IOException {
		final String filename = "stato-pod-update.csv";
		List<String[]> expected = loadStato(testFolder, filename);
		int n = expected.size();
		int m = result.size();
		if (n != m) {
			String abs = new File(testFolder, filename).getAbsolutePath();
			System.err.println(abs);
		}
		for (int i = 0; i < Math.min(n, m); i++) {
			String[] res = result.get(i);
			String[] res2 = expected.get(i);
			int digits = res2.length;
			int digits2 = res.length;
			if (digits != digits2) {
				String abs = new File(testFolder, filename).getAbsolutePath();
				System.err.println(abs);
			}
			for (int j = 0; j < digits; j++) {
				assertEquals(res2[j], res[j]);
			}
			assertEquals(digits, digits2);
		}
		assertEquals(n, m);
	}

	/**
	 * Like checkUpdateStatiPod against stato-pod-out.csv, except that a null last field in the
	 * recorded row is dropped before the lengths are compared. For example, recorded
	 * ["A","B",null] matches expected ["A","B"].
	 */
	private static void checkStatiPod(File testFolder, List<String[]> result) throws IOException {
		final String filename = "stato-pod-out.csv";
		List<String[]> expected = loadStato(testFolder, filename);
		int n = expected.size();
		int m = result.size();
		if (n != m) {
			String abs = new File(testFolder, filename).getAbsolutePath();
			System.err.println(abs);
		}
		for (int i = 0; i < Math.min(n, m); i++) {
			String[] res = result.get(i);
			String[] res2 = expected.get(i);
			int digits = res2.length;
			int digits2 = res.length;
			if (res[digits2 - 1] == null)
				digits2--;
			if (digits != digits2) {
				String abs = new File(testFolder, filename).getAbsolutePath();
				System.err.println(abs);
			}
			for (int j = 0; j < digits; j++) {
				assertEquals(res2[j], res[j]);
			}
			assertEquals(digits, digits2);
		}
		assertEquals(n, m);
	}

	/**
	 * Each of these wrappers only binds a measure kind to its expected stato-*-out.csv file name.
	 */
	private static void checkVnoStatus(File testFolder, List<String[]> result) throws IOException {
		final String filename = "stato-vno-out.csv";
		checkMisureStatus(testFolder, filename, result);
	}

	private static void checkRnvStatus(File testFolder, List<String[]> result) throws IOException {
		final String filename = "stato-rnv-out.csv";
		checkMisureStatus(testFolder, filename, result);
	}

	private static void checkRsnStatus(File testFolder, List<String[]> result) throws IOException {
		final String filename = "stato-rsn-out.csv";
		checkMisureStatus(testFolder, filename, result);
	}

	private static void checkSmisStatus(File testFolder, List<String[]> result) throws IOException {
		final String filename = "stato-smis-out.csv";
		checkMisureStatus(testFolder, filename, result);
	}

	private static void checkPnoStatus(File testFolder, List<String[]> result) throws IOException {
		final String filename = "stato-pno-out.csv";
		checkMisureStatus(testFolder, filename, result);

	}

	private static void checkSnmStatus(File testFolder, List<String[]> result) throws IOException {
		final String filename = "stato-snm-out.csv";
		checkMisureStatus(testFolder, filename, result);

	}

	private static void checkSnfStatus(File testFolder, List<String[]> result) throws IOException {
		final String filename = "stato-snf-out.csv";
		checkMisureStatus(testFolder, filename, result);

	}

	private static void checkSofStatus(File testFolder, List<String[]> result) throws IOException {
		final String filename = "stato-sof-out.csv";
		checkMisureStatus(testFolder, filename, result);
		
	}

	private static void checkPdoStatus(File testFolder, List<String[]> result) throws IOException {
		final String filename = "stato-pdo-out.csv";
		checkMisureStatus(testFolder, filename, result);

	}

	private static void checkRfoStatus(File testFolder, List<String[]> result) throws IOException {
		final String filename = "stato-rfo-out.csv";
		checkMisureStatus(testFolder, filename, result);
	}

	private static void checkRnoStatus(File testFolder, List<String[]> result) throws IOException {
		final String filename = "stato-rno-out.csv";
		checkMisureStatus(testFolder, filename, result);
	}

	/**
	 * Shared row comparison for the measure state lists. Unlike the pod checks, it never asserts
	 * row lengths, so recorded fields beyond the expected row length are ignored. The row count is
	 * asserted only after the rows are compared.
	 */
	private static void checkMisureStatus(File testFolder, String filename, List<String[]> result) throws IOException {
		List<String[]> expected = loadStato(testFolder, filename);
		int n = expected.size();
		int m = result.size();
		if (n != m) {
			String abs = new File(testFolder, filename).getAbsolutePath();
			System.err.println(abs);
		}
		for (int i = 0; i < Math.min(n, m); i++) {
			String[] res = result.get(i);
			String[] res2 = expected.get(i);
			int digits = res2.length;
			for (int j = 0; j < digits; j++) {
				assertEquals(res2[j], res[j]);
			}
		}
		assertEquals(n, m);
	}

	/**
	 * If the test folder has a "touch" file, its trimmed and uppercased content names a
	 * Funzionalita constant. An empty "touch" file is then created in that feature's tmp folder.
	 * An unknown name makes valueOf throw IllegalArgumentException, and createNewFile leaves an
	 * existing file as it is.
	 */
	@Deprecated
	private static void touchFile(File testFolder, PrebillingConfiguration configuration) throws IOException {
		File touch = new File(testFolder, "touch");
		StringWriter writer = new StringWriter();
		if (touch.exists()) {
			FileSystemTools.read(touch, writer);
			Funzionalita name = Funzionalita.valueOf(writer.toString().trim().toUpperCase());
			File tmp = ConfigurationHelper.getTmpFolder(configuration, null, name);
			tmp.mkdirs();
			File f2 = new File(tmp, "touch");
			f2.createNewFile();
		}
	}

	private static void checkResponse(File testFolder, String response) throws UnsupportedEncodingException, IOException {
		TextTestHelper.checkJsonFile(testFolder, "response.json", response);
	}

	/**
	 * Missing file gives an empty map. The LinkedHashMap keeps file order. With duplicate keys the
	 * later row replaces the value but keeps the first position.
	 */
	public static Map<String, Applicazione> loadApplicazioni(File file) throws IOException {
		Map<String, Applicazione> aziende = new LinkedHashMap<String, Applicazione>();
		if (file.exists()) {
			CsvReader reader = new CsvReader(";");
			try {
				reader.setFile(file);
                // The row returned here is never used, because the loop overwrites row before
                // reading it.
                String[] row = reader.getNextRow();
				while (reader.hasNext()) {
				    row = reader.next();
				    Applicazione azienda = getApplicazione(row);
					aziende.put(azienda.getKey(), azienda);
				}
			} finally {
				reader.close();
			}
		}
		return aziende;

	}

	/**
	 * Maps each Funzionalita name (column 0) to a StatoElaborazione built from the TipoStato in
	 * column 1 and the date in column 2, with "test" as the third argument. A later duplicate name
	 * overwrites an earlier one, and HashMap order is unspecified. Unknown enum names throw
	 * IllegalArgumentException.
	 */
	public static Map<String, StatoElaborazione> loadStato(File file) throws IOException, ParseException {
		Map<String, StatoElaborazione> hashMap = new HashMap<String, StatoElaborazione>();
		if (file.exists()) {
			CsvReader reader = new CsvReader(";");
			try {
				reader.setFile(file);
				String[] row = reader.getNextRow();
				while (reader.hasNext()) {
				    row = reader.next();
					Funzionalita name = Funzionalita.valueOf(row[0]);
					TipoStato stato = TipoStato.valueOf(row[1]);
					Date parsed = CSVMockDaoHelper.getDate(row[2]);
					StatoElaborazione stato2 = new StatoElaborazione(stato, parsed, "test");
					hashMap.put(name.name(), stato2);
				}
			} finally {
				reader.close();
			}
		}
		return hashMap;
	}

	/**
	 * Collects the trimmed first column of each row read in the loop, in file order. A missing
	 * file gives an empty list.
	 */
	public static List<String> loadSequenzaStati(File file) throws IOException {
		List<String> elenco = new ArrayList<String>();
		if (file.exists()) {
			CsvReader reader = new CsvReader(";");
			try {
				reader.setFile(file);
				String[] row = reader.getNextRow();
				while (reader.hasNext()) {
				    row = reader.next();
					elenco.add(row[0].trim());
				}
			} finally {
				reader.close();
			}
		}
		return elenco;
	}

	/**
	 * Returns the raw rows read in the loop, untrimmed. A missing file gives an empty list, which
	 * the check methods treat as "no rows expected".
	 */
	public static List<String[]> loadStato(File testFolder, String filename) throws IOException {
		List<String[]> elenco = new ArrayList<String[]>();
		File file = new File(testFolder, filename);
		if (file.exists()) {
			CsvReader reader = new CsvReader(";");
			try {
				reader.setFile(file);
				String[] row = reader.getNextRow();
				while (reader.hasNext()) {
				    row = reader.next();
					elenco.add(row);
				}
			} finally {
				reader.close();
			}
		}
		return elenco;
	}

	/**
	 * Builds each Mno as loadMnos does, then wraps it in an Rno with "azienda1" and four true
	 * flags. Each row advances the shared id.
	 */
	public static List<Rno> loadRnos(File testFolder, String filename, boolean dueG, boolean delibera65, String flusso)
			throws IOException, ParseException {
		List<Rno> elenco = new ArrayList<Rno>();
		File file = new File(testFolder, filename);
		if (file.exists()) {
			CsvReader reader = new CsvReader(";");
			try {
				reader.setFile(file);
				String[] row = reader.getNextRow();
				while (reader.hasNext()) {
				    row = reader.next();
				    Mno mno = getMno(row, dueG, delibera65, flusso);
					elenco.add(new Rno(mno, "azienda1", true, true, true, true));
				}
			} finally {
				reader.close();
			}
		}
		return elenco;
	}

	public static List<Mno> loadMnos(File testFolder, String filename, boolean dueG, boolean delibera65, String flusso)
			throws IOException, ParseException {
		List<Mno> elenco = new ArrayList<>();
		File file = new File(testFolder, filename);
		if (file.exists()) {
			CsvReader reader = new CsvReader(";");
			try {
				reader.setFile(file);
                String[] row = reader.getNextRow();
				while (reader.hasNext()) {
				    row = reader.next();
					Mno mno = getMno(row, dueG, delibera65, flusso);
					elenco.add(mno);
				}
			} finally {
				reader.close();
			}
		}
		return elenco;

	}

	/**
	 * Only column 0 (the pod) and column 1 (the date) are read. The energy values are synthetic,
	 * not taken from the file.
	 */
	public static List<Mno2GE> loadPno2GEnergia(File testFolder, String filename) throws IOException, ParseException {
		List<Mno2GE> elenco = new ArrayList<Mno2GE>();
		File file = new File(testFolder, filename);
		if (file.exists()) {
			CsvReader reader = new CsvReader(";");
			try {
				reader.setFile(file);
				String[] row = reader.getNextRow();
				while (reader.hasNext()) {
				    row = reader.next();
					Mno2GE pno2GE = getPno2GE(row);
					elenco.add(pno2GE);
				}
			} finally {
				reader.close();
			}
		}
		return elenco;
	}

	/**
	 * The 96 values come from generaEnergia. The pressione array has six null entries, and the
	 * third constructor argument is null.
	 */
	private static Mno2GE getPno2GE(String[] row) throws ParseException {
		Double[] oriaria = generaEnergia();
		Double[] pressione = new Double[6];
		String pod = row[0];
		Date parsed = CSVMockDaoHelper.getDate(row[1]);
		return new Mno2GE(pod, parsed, null, oriaria, pressione);
	}

	/**
	 * Fills the 96 slots with 1.0 to 96.0, so energia[0] is 1.0 and energia[95] is 96.0.
	 */
	private static Double[] generaEnergia() {
		Double[] energia = new Double[96];
		for (int i = 1; i <= energia.length; i++) {
			energia[i - 1] = (double) i;
		}

		return energia;
	}

	/**
	 * Column layout read here: 0 key, 1-3 base active, reactive and power values, 4 band count, 5
	 * fdl flag, 6 PotDisp, 7 Trattamento, 8 measure date, 9 start date, 11 volume date, 13
	 * codDistr, then optional columns 14-21. Columns 10 and 12 are not read. An absent or blank
	 * optional column keeps the default written next to it.
	 */
	private static Mno getMno(String[] row, boolean dueG, boolean delibera65, String flusso) throws ParseException {
		String codContrDisp = "codcontrdisp";
		String codPratAtt = null;
		String codPod = "pivautente";
		String codDistr = row[13].trim();
		String codContrDisp2 = "codcontrdisp";
		if (row.length > 14) {
			String string = row[14].trim();
			if (!string.isEmpty()) {
				codContrDisp2 = string;
			}
		}
		codContrDisp = codContrDisp2;
		if (row.length > 15) {
			// Unlike the other optional columns, a blank column 15 gives an empty string rather
			// than null. Only an absent column leaves null.
			codPratAtt = row[15].trim();
		}
		String tipoFlusso = "E";
		String tipoProfilo = "P";
		String nomeFile = "filename_R.xml";
		String causale = "479";
		String codAzienda = "reseller";
		if (row.length > 16) {
			String string = row[16].trim();
			if (!string.isEmpty()) {
				codAzienda = string;
			}
		}
		boolean cottimo = false;
		if (row.length > 17) {
			String string = row[17].trim();
			if (!string.isEmpty()) {
				// Boolean.parseBoolean gives true only for "true" in any case, so any other text
				// means false.
				cottimo = Boolean.parseBoolean(string);
			}
		}
		String K = "1";
		if (row.length > 18) {
			String k2 = row[18].trim();
			if (!k2.isEmpty()) {
				K = k2;
			}
		}
		StatoMisure statoMisura = StatoMisure.VALIDATO;
		if (row.length > 19) {
			String string = row[19].trim();
			if (!string.isEmpty()) {
				// Column 19 is uppercased and must name a StatoMisure constant, otherwise valueOf
				// throws IllegalArgumentException.
				statoMisura = StatoMisure.valueOf(row[19].toUpperCase().trim());
			}
		}
		String matrAtt = "MatrAtt1234567890";
		if (row.length > 20) {
			String string = row[20].trim();
			if (!string.isEmpty()) {
				matrAtt = string;
			}
		}
		String matrRea = "MatrRea";
		String matrPot = "MatrPot";
		// The literal text "null" in column 20 clears all three matricola values. They reach
		// datiPdp only when delibera65 is set.
		if (matrAtt.contentEquals("null")) {
			matrAtt = null;
			matrRea = null;
			matrPot = null;
		}
		String raccolta = null;
		if (row.length > 21) {
			String string = row[21].trim();
			if (!string.isEmpty()) {
				raccolta = string;
			}
		}

		Map<String, Map<String, String>> datiPod = new LinkedHashMap<String, Map<String, String>>();

		Map<String, String> datiPdp = new LinkedHashMap<String, String>();
		datiPdp.put("Trattamento", row[7]);
		if (delibera65) {
			datiPdp.put("MatrAtt", matrAtt);
			datiPdp.put("MatrRea", matrRea);
			datiPdp.put("MatrPot", matrPot);
		}
		datiPdp.put("CifreAtt", "6");
		datiPdp.put("CifreRea", "6");
		datiPdp.put("CifrePot", "6");
		// A cottimo row flips the pair: GruppoMis "NO" and Forfait "SI".
		datiPdp.put("GruppoMis", cottimo ? "NO" : "SI");
		datiPdp.put("Forfait", cottimo ? "SI" : "NO");
		datiPdp.put("Tensione", "400");
		if (delibera65) {
			datiPdp.put("PotContrImp", "0");
			datiPdp.put("PotDisp", row[6]);
		}
		// The same K, column 18 or "1" by default, is used for all three constants.
		datiPdp.put("Ka", K);
		datiPdp.put("Kr", K);
		datiPdp.put("Kp", K);
		datiPod.put("DatiPdp", datiPdp);
		int column = 0;
		Date dataMisura = CSVMockDaoHelper.getDate(row[8]);
		Date parsedDal = CSVMockDaoHelper.getDate(row[9]);
		Date dataVol = CSVMockDaoHelper.getDate(row[11]);

		Map<String, String> misure = new LinkedHashMap<String, String>();

		// column goes 1, 2, 3, so each prefix reads one column and every band key of that prefix
		// gets the same value. For example, row[1]="10" stores "10" under each Ea+band name. A
		// blank column stores null.
		for (String prefisso : PREFISSI) {
			column++;
			for (FasciaOraria fascia : FasciaOraria.values()) {
				String string = row[column];
				String value = string.isEmpty() ? null : row[column];
				misure.put(prefisso + fascia.name(), value);
			}

			// In 2G mode the FasciaOraria2G band keys get that same column value too.
			if (dueG) {
				for (FasciaOraria2G fascia : FasciaOraria2G.values()) {
					String string = row[column];
					String value = string.isEmpty() ? null : row[column];
					misure.put(prefisso + fascia.name(), value);
				}
			}
		}

		misure.put("Erm", "100");
		String tipodato = "tipo";
		misure.put("TipoDato", tipodato);

		// Validato is added only outside delibera65. For delibera65 rows the matricola and potenza
		// fields are added to DatiPdp instead.
		if (!delibera65) {
			misure.put("Validato", "S");
		}

		if (raccolta != null) {
			misure.put("Raccolta", raccolta);
		}

		datiPod.put("Misura", misure);

		// The first nFasce FasciaOraria values get scaled copies of columns 1-3. For example,
		// attiva "10" with nFasce 3 sets 10, 20 and 30. A blank column skips that quantity, a
		// non-numeric band count throws NumberFormatException, and a count above the number of
		// FasciaOraria values throws ArrayIndexOutOfBoundsException.
		int nFasce = Integer.valueOf(row[4]);
		boolean fdl = Boolean.parseBoolean(row[5].trim());
		Misura misura = PrebillingTestHelper.newMisura(dataMisura, fdl, nFasce);
		for (int i = 0; i < nFasce; i++) {
			FasciaOraria fascia = FasciaOraria.values()[i];
			String attiva = row[1];
			if (!attiva.isEmpty())
				misura.setAttiva(fascia, Double.valueOf(attiva) * (i + 1), 0.);
			String reattiva = row[2];
			if (!reattiva.isEmpty())
				misura.setReattiva(fascia, Double.valueOf(reattiva) * (i + 1), 0.);
			String potenza = row[3];
			if (!potenza.isEmpty())
				misura.setPotenza(fascia, Double.valueOf(potenza) * (i + 1), 0.);
		}

		// Appended before construction, so the first Mno in a folder gets "1".
		id += "1";
		// Causale is "65" for delibera65 rows, otherwise "479".
		Mno mno = new Mno(id, flusso, row[0], misura, codPod, codDistr, codContrDisp, codPratAtt, codAzienda,
				parsedDal, dataVol, datiPod, "2", tipoFlusso, new Date(0), new Date(0), new Date(0), tipoProfilo,
				nomeFile, delibera65 ? "65" : causale, "misura_non_oraria", statoMisura,
				null, null, "R", false, null, false, false, null, null);
		return mno;
	}

	/**
	 * Builds a monthly Pdo from columns 0 (pod), 1 (year) and 2 (month). Optional columns are 4
	 * (codContrDisp), 5 (storico) and 6 (azienda). Every day holds 96 quarters with all four
	 * values set to 1.0.
	 */
	public static Pdo getRfo(String[] row) {
		int year = CSVMockDaoHelper.getInteger(row[1]);
		Month month = CSVMockDaoHelper.getMonth(row[2]);
		boolean storico = false;
		// A length of 6 or more means column 5 exists. Any text other than "true" (any case)
		// leaves storico false.
		if (row.length >= 6) {
			String string = row[5].trim();
			storico = Boolean.parseBoolean(string);
		}
		String codAzienda = "reseller";
		if (row.length > 6) {
			// Not checked for blank, so an empty column 6 gives an empty azienda code rather than
			// "reseller".
			codAzienda = row[6].trim();
		}

		RilMese mese = new RilMese(row[0], year, month, null);
		DaysOfMonthIterator giorni = new DaysOfMonthIterator(year, month);
		PelvadexCalendar calendar = new PelvadexCalendar(year, month);
		while (giorni.hasNext()) {
			int day = giorni.next();
			calendar.setGiorno(day);
			Date date = calendar.getDate();
			RilGiorno giorno = new RilGiorno(date);
			for (int i = 0; i < 96; i++) {
				RilQuarto quarto = HelperTest.createRilQuarto(i, "RFO", "", 1.0, 1.0, 1.0, 1.0);
				giorno.add(quarto);
			}
			// A day is still built before this test, but in storico mode only days 1 to 9 are
			// added. A 30-day month therefore ends up with 9 days.
			if (storico && day >= 10) {
				continue;
			}
			mese.add(giorno);
		}
		Map<String, Map<String, String>> datiPod = new LinkedHashMap<String, Map<String, String>>();
		Map<String, String> datiPdp = new LinkedHashMap<String, String>();
		String trattamento = "O";
		datiPdp.put("Trattamento", trattamento);
		datiPdp.put("MatrAtt", "matratt");
		datiPod.put("DatiPdp", datiPdp);
		String codContrDisp = "codcontrdisp";
		if (row.length > 4) {
			String string = row[4].trim();
			if (!string.isEmpty()) {
				codContrDisp = string;
			}
		}
		Pdo pdo = new Pdo("1", false, mese, "pivautente", "pivadistributore", codContrDisp, null, codAzienda, datiPod,
				"", "2", null, "filename_R.xml");
		return pdo;
	}

	/**
	 * Same column layout as getRfo, but quarter i carries i (0 to 95) in all four values. It also
	 * adds a Tensione, a Curva map with PotMax, a fixed detection date and the 479 correction type
	 * to the Pdo.
	 */
	public static Pdo getRfo479(String[] row) {
		int year = CSVMockDaoHelper.getInteger(row[1]);
		Month month = CSVMockDaoHelper.getMonth(row[2]);
		boolean storico = false;
		if (row.length >= 6) {
			String string = row[5].trim();
			storico = Boolean.parseBoolean(string);
		}
		String codAzienda = "reseller";
		if (row.length > 6) {
			codAzienda = row[6].trim();
		}

		RilMese mese = new RilMese(row[0], year, month, null);
		DaysOfMonthIterator giorni = new DaysOfMonthIterator(year, month);
		PelvadexCalendar calendar = new PelvadexCalendar(year, month);
		while (giorni.hasNext()) {
			int day = giorni.next();
			calendar.setGiorno(day);
			Date date = calendar.getDate();
			RilGiorno giorno = new RilGiorno(date);
			for (int i = 0; i < 96; i++) {
				RilQuarto quarto = HelperTest.createRilQuarto(i, "RFO", "", i, i, i, i);
				giorno.add(quarto);
			}
			if (storico && day >= 10) {
				continue;
			}
			mese.add(giorno);
		}
		Map<String, Map<String, String>> datiPod = new LinkedHashMap<>();
		Map<String, String> datiPdp = new LinkedHashMap<>();
		String trattamento = "O";
		datiPdp.put("Trattamento", trattamento);
		datiPdp.put("Tensione", "1000");
		datiPod.put("DatiPdp", datiPdp);
		LinkedHashMap<String, String> curve = new LinkedHashMap<>();
		curve.put("PotMax", "123.456");
		datiPod.put("Curva", curve);
		String codContrDisp = "codcontrdisp";
		if (row.length > 4) {
			String string = row[4].trim();
			if (!string.isEmpty()) {
				codContrDisp = string;
			}
		}
		Date dataRilevazione = CalendarTools.getDate(2019, Month.MAY, 9);
		Pdo pdo = new Pdo("1", false, mese, "pivautente", "pivadistributore", codContrDisp, null, codAzienda, datiPod,
				"P", "2", dataRilevazione, "filename_R.xml", "479", "rettifica_misura_oraria", "R", null, null);
		return pdo;
	}

	/**
	 * Unlike the other checks, this asserts the count before comparing entries, then compares
	 * TipoStato names in order with the trimmed first column of stati-out.csv.
	 */
	private static void checkSequenzaStati(List<TipoStato> result, File testFolder) throws IOException {
		File file = new File(testFolder, "stati-out.csv");
		String abs = file.getAbsolutePath();
		List<String> expected = loadSequenzaStati(file);
		if (expected.size() != result.size()) {
			System.err.println(abs);
		}
		assertEquals(expected.size(), result.size());
		for (int i = 0; i < expected.size(); i++) {
			TipoStato s1 = result.get(i);
			String s2 = expected.get(i);
			assertEquals(s2, s1.name());
		}
	}

	/**
	 * Column 0 is the integer key. An optional flag in column 1 picks SPREAD, and otherwise
	 * NON_FLAT. Every Applicazione gets TipoTrattamento.BOTH and an empty first argument.
	 */
	private static Applicazione getApplicazione(String[] row) {
		int key = CSVMockDaoHelper.getInteger(row[0]);
		boolean flat = row.length > 1 && CSVMockDaoHelper.getBoolean(row[1]);
		TipoFlat tipoFlat = flat ? TipoFlat.SPREAD : TipoFlat.NON_FLAT;
		return new Applicazione("", key, TipoTrattamento.BOTH, tipoFlat, null);
	}

	/**
	 * init.txt must hold a first row with exactly one field naming a TestInitialiser constant
	 * (trimmed, uppercased) and a second row that is passed to loadHandler. An empty file, a bad
	 * first row or a missing second row throws InvalidFileFormat. A missing file returns null,
	 * which makes testCSV skip the folder.
	 */
	private static JsonRequestHandler loadInitialiser(File testFolder, ConfigurationInstance configurationInstance, TalkManager talk)
			throws InvalidFileFormat, IOException, ParseException {
		JsonRequestHandler handler = null;
		File file = new File(testFolder, "init.txt");
		if (file.exists()) {
			CsvReader reader = new CsvReader(";");
			try {
				reader.setFile(file);
				// Unlike the CSV loaders above, no header row is skipped here: the first row read
				// is the initialiser name.
				if (!reader.hasNext())
					throw new InvalidFileFormat("file di configurazione vuoto" + file.getAbsolutePath());
				String[] row = reader.next();
				if (row.length != 1)
					throw new InvalidFileFormat("prima riga del file di configurazione non valida" + file.getAbsolutePath());
				String string = row[0].trim().toUpperCase();
				if (!reader.hasNext())
					throw new InvalidFileFormat("seconda riga del file di configurazione non presente" + file.getAbsolutePath());
				row = reader.next();
				try {
					TestInitialiser valueOf = TestInitialiser.valueOf(string);
					handler = valueOf.loadHandler(row, configurationInstance, talk);
				} catch (IllegalArgumentException e) {
                    throw new InvalidFileFormat("errore nel file " + file.getAbsolutePath() + ": " + e.getMessage());
				}
			} finally {
				reader.close();
			}
		}
		return handler;
	}

}
